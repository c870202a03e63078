// Stand-in for the vendor framework's FeatureClassDTO (the real one cannot be had): a table with geometry.
package com.garralin.adf.dms.datasource.dto.dataset;

import com.garralin.adf.dms.common.dto.FieldDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FeatureClassDTO extends DatasetDTO {
    private String oidField;
    private List<FieldDTO> fields;
}
