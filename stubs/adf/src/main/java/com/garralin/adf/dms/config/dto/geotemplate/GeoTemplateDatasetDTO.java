// Stand-in for the vendor framework's GeoTemplateDatasetDTO (the real one cannot be had): one layer or table of a template.
package com.garralin.adf.dms.config.dto.geotemplate;

import java.util.List;

import lombok.Data;

@Data
public class GeoTemplateDatasetDTO {
    private String id;
    private String name;
    private String sourceName;
    /** adf.gis FeatureType value */
    private Integer type;
    private List<GeoTemplateFieldDTO> fields;
}
