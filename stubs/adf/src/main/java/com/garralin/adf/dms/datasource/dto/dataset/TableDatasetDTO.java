// Stand-in for the vendor framework's TableDatasetDTO (the real one cannot be had): a table without geometry.
package com.garralin.adf.dms.datasource.dto.dataset;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TableDatasetDTO extends DatasetDTO {
    private String oidField;
}
