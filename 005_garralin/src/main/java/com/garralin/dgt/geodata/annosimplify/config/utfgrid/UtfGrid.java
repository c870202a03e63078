/*
 * Holds UTF grid settings: a server name, a tile size, a sampling value and a begin and end level.
 * All are boxed Integers or Strings, so unset values stay null, and the class keeps them with no
 * range or order checks.
 */
package com.garralin.dgt.geodata.annosimplify.config.utfgrid;

import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

public class UtfGrid extends BaseObject {
    private String serverName;
    private Integer tilesize;
    /**
     * The only field with a default, 1. setSampling still accepts null, so readers must handle
     * null.
     */
    private Integer sampling=1;
    private Integer beginLevel;
    private Integer endLevel;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Integer getTilesize() {
        return tilesize;
    }

    public void setTilesize(Integer tilesize) {
        this.tilesize = tilesize;
    }

    public Integer getSampling() {
        return sampling;
    }

    public void setSampling(Integer sampling) {
        this.sampling = sampling;
    }

    public Integer getBeginLevel() {
        return beginLevel;
    }

    public void setBeginLevel(Integer beginLevel) {
        this.beginLevel = beginLevel;
    }

    public Integer getEndLevel() {
        return endLevel;
    }

    public void setEndLevel(Integer endLevel) {
        this.endLevel = endLevel;
    }
}
