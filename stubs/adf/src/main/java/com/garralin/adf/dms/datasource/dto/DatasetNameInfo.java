// Stand-in for the vendor framework's DatasetNameInfo (the real one cannot be had): the parts of a dataset id.
package com.garralin.adf.dms.datasource.dto;

import lombok.Data;

@Data
public class DatasetNameInfo {
    private String dsKey;
    /** DatasetTypeEnum value */
    private Integer type;
    /** as stored, may be "schema.table" */
    private String name;
    /** name without schema */
    private String shortName;
}
