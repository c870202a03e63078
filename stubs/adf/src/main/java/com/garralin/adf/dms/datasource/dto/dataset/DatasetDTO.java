// Stand-in for the vendor framework's DatasetDTO (the real one cannot be had).
package com.garralin.adf.dms.datasource.dto.dataset;

import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;

import lombok.Data;

@Data
public class DatasetDTO {
    private String name;
    private DataSourceDTO dataSource;
}
