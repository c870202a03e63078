package com.garralin.dgt.geodata.annosimplify.config.datasource.impl;

import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

/**
 * MongoDB data source of the config (parsed only); its fields are set by reflection.
 */
public class MongodbDataSource extends BaseObject implements DataSource {
    private String ip;
    private String post;
    private String namespace;
    private String id;
    private String user;
    private String password;

    @Override
    public String getId() {
        return id;
    }

    /**
     * Always mongodb, whatever fields were set.
     */
    @Override
    public TYPE getType() {
        return TYPE.mongodb;
    }
}
