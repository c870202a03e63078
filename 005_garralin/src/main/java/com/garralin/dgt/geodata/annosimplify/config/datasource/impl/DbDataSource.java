package com.garralin.dgt.geodata.annosimplify.config.datasource.impl;

import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

/**
 * Oracle or PostgreSQL data source of the config; url, id, user and password are set by reflection.
 */
public class DbDataSource extends BaseObject implements DataSource {
    private String id;
    private String url;
    private String user;
    private String password;
    private String dbType;

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Only "oracle", in any letter case, gives oracle; any other value, including null, gives
     * postgre.
     */
    @Override
    public TYPE getType() {
        return "oracle".equalsIgnoreCase(dbType) ? TYPE.oracle : TYPE.postgre;
    }
}
