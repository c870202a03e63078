// Stand-in for the vendor framework's DatabaseDTO (the real one cannot be had): a PostgreSQL/PostGIS data source.
package com.garralin.adf.dms.datasource.dto.datasource;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DatabaseDTO extends DataSourceDTO {
    private String host;
    private Integer port;
    private String dbName;
    private String schema;
}
