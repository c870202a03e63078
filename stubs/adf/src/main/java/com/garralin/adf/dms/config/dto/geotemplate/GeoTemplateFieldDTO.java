// Stand-in for the vendor framework's GeoTemplateFieldDTO (the real one cannot be had): one field of a template dataset.
package com.garralin.adf.dms.config.dto.geotemplate;

import com.garralin.adf.dms.common.dto.FieldDTO;

public class GeoTemplateFieldDTO extends FieldDTO {
}
