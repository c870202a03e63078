// Stand-in for the vendor framework's GeoTemplateService (the real one cannot be had): templates in tbdm_geotemplate*.
package com.garralin.adf.dms.config.service;

import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateDTO;
import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateDatasetDTO;
import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateFieldDTO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class GeoTemplateService {
    @Resource
    private JdbcTemplate jdbcTemplate;

    /** null if not found; datasetName (optional) keeps only that dataset */
    public GeoTemplateDTO getGeoTemplate(String templateId, String datasetName) {
        List<GeoTemplateDTO> list = jdbcTemplate.query("SELECT id, name FROM tbdm_geotemplate WHERE id = ?",
                new BeanPropertyRowMapper<>(GeoTemplateDTO.class), templateId);
        if (list.isEmpty()) {
            return null;
        }
        GeoTemplateDTO template = list.get(0);
        template.setDatasets(jdbcTemplate.query("SELECT id, name, source_name, type FROM tbdm_geotemplate_dataset"
                        + " WHERE template_id = ? AND (CAST(? AS varchar) IS NULL OR name = ?) ORDER BY sort_no",
                new BeanPropertyRowMapper<>(GeoTemplateDatasetDTO.class), templateId, datasetName, datasetName));
        for (GeoTemplateDatasetDTO dataset : template.getDatasets()) {
            dataset.setFields(jdbcTemplate.query("SELECT name, alias_name, field_type, COALESCE(length, 0) AS length,"
                            + " COALESCE(scale, 0) AS scale, COALESCE(nullable, true) AS nullable, default_value"
                            + " FROM tbdm_geotemplate_field WHERE dataset_id = ? ORDER BY sort_no",
                    new BeanPropertyRowMapper<>(GeoTemplateFieldDTO.class), dataset.getId()));
        }
        return template;
    }
}
