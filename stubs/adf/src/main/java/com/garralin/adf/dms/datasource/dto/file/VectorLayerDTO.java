// Stand-in for the vendor framework's VectorLayerDTO (the real one cannot be had).
package com.garralin.adf.dms.datasource.dto.file;

import com.garralin.adf.dms.common.dto.FieldDTO;
import lombok.Data;

import java.util.List;

@Data
public class VectorLayerDTO {
    private String name;
    private String aliasName;
    private List<FieldDTO> fields;
    /** A FeatureType value. */
    private Integer featureType;
}
