/*
 * Declares the id, name and type that each server reports; TYPE has one constant.
 */
package com.garralin.dgt.geodata.annosimplify.config.server;

public interface Server {
    enum TYPE {
        VectorTileServer
    }

    public String getId();
    public String getName();

    public TYPE getType();
}
