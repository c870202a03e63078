/*
 * Pairs a level number with a pixelizeDataSet string. Both stay null until their setters assign
 * them.
 */
package com.garralin.dgt.geodata.annosimplify.config.pixelizelayersconfig;

import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

public class PixelizeLayerLevel extends BaseObject {

    private Integer level;

    /**
     * Kept as a String rather than a PixelizeDataSet object.
     */
    private String pixelizeDataSet;

    public Integer getLevel() {
        return level;
    }
    public void setLevel(Integer level) {
        this.level = level;
    }
    public String getPixelizeDataSet() {
        return pixelizeDataSet;
    }
    public void setPixelizeDataSet(String pixelizeDataSet) {
        this.pixelizeDataSet = pixelizeDataSet;
    }
}
