// Stand-in for the vendor framework's DictionaryService (the real one cannot be had): dictionaries in tbdm_dict/tbdm_dict_value.
package com.garralin.adf.dms.config.service;

import com.garralin.adf.dms.config.dto.dict.DmDictValueDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class DictionaryService {
    @Resource
    private JdbcTemplate jdbcTemplate;

    /** A root node (code = dictKey) whose children are the value tree; null if the dictionary does not exist. */
    public DmDictValueDTO getDictionaryTree(String dictKey) {
        List<String> names = jdbcTemplate.queryForList("SELECT name FROM tbdm_dict WHERE dict_key = ?", String.class, dictKey);
        if (names.isEmpty()) {
            return null;
        }
        DmDictValueDTO root = new DmDictValueDTO();
        root.setCode(dictKey);
        root.setName(names.get(0));
        List<DmDictValueDTO> values = jdbcTemplate.query("SELECT id, pid, code, name FROM tbdm_dict_value WHERE dict_key = ? ORDER BY sort_no, code",
                new BeanPropertyRowMapper<>(DmDictValueDTO.class), dictKey);
        Map<String, DmDictValueDTO> byId = new HashMap<>();
        values.forEach(v -> byId.put(v.getId(), v));
        for (DmDictValueDTO value : values) {
            byId.getOrDefault(value.getPid(), root).getChildren().add(value);
        }
        return root;
    }
}
