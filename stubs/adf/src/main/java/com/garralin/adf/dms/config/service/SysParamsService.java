// Stand-in for the vendor framework's SysParamsService (the real one cannot be had): parameter groups in tbdm_sysparam.
package com.garralin.adf.dms.config.service;

import com.garralin.adf.dms.config.dto.sysparam.SysParamDTO;
import com.garralin.adf.dms.config.dto.sysparam.SysParamGroupDTO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SysParamsService {
    @Resource
    private JdbcTemplate jdbcTemplate;

    /** null if the group has no parameters */
    public SysParamGroupDTO getGroupDetail(String groupKey) {
        List<SysParamDTO> params = jdbcTemplate.query("SELECT param_key AS key, param_value AS value FROM tbdm_sysparam WHERE group_key = ? ORDER BY sort_no",
                new BeanPropertyRowMapper<>(SysParamDTO.class), groupKey);
        if (params.isEmpty()) {
            return null;
        }
        SysParamGroupDTO group = new SysParamGroupDTO();
        group.setKey(groupKey);
        group.setParams(params);
        return group;
    }
}
