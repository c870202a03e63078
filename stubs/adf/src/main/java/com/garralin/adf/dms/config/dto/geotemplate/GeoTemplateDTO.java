// Stand-in for the vendor framework's GeoTemplateDTO (the real one cannot be had): a standard data schema.
package com.garralin.adf.dms.config.dto.geotemplate;

import java.util.List;

import lombok.Data;

@Data
public class GeoTemplateDTO {
    private String id;
    private String name;
    private List<GeoTemplateDatasetDTO> datasets;
}
