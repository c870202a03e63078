package com.garralin.atlas.database;

import lombok.AllArgsConstructor;
import lombok.Data;

/** Connection settings of a database (dbType: a DatasourceType value). */
@Data
@AllArgsConstructor
public class Database {
    private int dbType;
    private String username;
    private String password;
    private String host;
    private int port;
    private String database;
}
