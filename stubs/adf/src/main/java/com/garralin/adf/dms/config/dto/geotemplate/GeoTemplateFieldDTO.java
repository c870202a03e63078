// Stand-in for the vendor framework's GeoTemplateFieldDTO (the real one cannot be had): one field of a template dataset.
package com.garralin.adf.dms.config.dto.geotemplate;

import com.garralin.adf.dms.common.dto.FieldDTO;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GeoTemplateFieldDTO extends FieldDTO {
    private Integer scale;
    private Boolean nullable;
    private String defaultValue;
}
