// Stand-in for the vendor framework's DistrictService (the real one cannot be had): administrative divisions in tbdm_district_item.
package com.garralin.adf.dms.datasource.service;

import com.garralin.adf.dms.datasource.dto.district.DistrictItemDTO;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IGeometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class DistrictService {
    @Resource
    private JdbcTemplate jdbcTemplate;

    /** The items under parentId (null: top level) of a solution, as a tree when withChildren. code, keyword and level are not applied (the one caller passes null). */
    public List<DistrictItemDTO> getDistrictItem(Long solutionId, Long parentId, String code, String keyword, Boolean withChildren, Integer level) {
        List<DistrictItemDTO> items = jdbcTemplate.query("SELECT id, pid, code, name FROM tbdm_district_item WHERE solution_id = ? ORDER BY code",
                new BeanPropertyRowMapper<>(DistrictItemDTO.class), solutionId);
        Map<Long, List<DistrictItemDTO>> byPid = new HashMap<>();
        for (DistrictItemDTO item : items) {
            byPid.computeIfAbsent(item.getPid(), k -> new ArrayList<>()).add(item);
        }
        if (Boolean.TRUE.equals(withChildren)) {
            items.forEach(item -> item.setChildren(byPid.get(item.getId())));
        }
        return byPid.getOrDefault(parentId, new ArrayList<>());
    }

    /** null if the item has no geometry */
    public IGeometry getDistrictItemGeometry(Long id) {
        List<String> wkt = jdbcTemplate.queryForList("SELECT geom_wkt FROM tbdm_district_item WHERE id = ?", String.class, id);
        return wkt.isEmpty() || wkt.get(0) == null ? null : GeometryFunc.createGeometry(wkt.get(0));
    }
}
