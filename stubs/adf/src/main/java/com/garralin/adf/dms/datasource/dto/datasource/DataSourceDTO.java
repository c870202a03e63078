// Stand-in for the vendor framework's DataSourceDTO (the real one cannot be had): one row of tbdm_datasource.
package com.garralin.adf.dms.datasource.dto.datasource;

import lombok.Data;

@Data
public class DataSourceDTO {
    private String key;
    private String name;
    /** DataSourceTypeEnum value */
    private int dataSourceType;
    /** MongoDB: host:port/db (no scheme); Neo4j: bolt://host:7687; services: http url */
    private String url;
    private String userName;
    private String password;
}
