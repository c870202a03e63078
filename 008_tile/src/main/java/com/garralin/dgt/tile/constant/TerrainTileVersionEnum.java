/*
 * Maps terrain tile format versions 1.1, 2.0 and 3.0 to codes 0, 1 and 2; here the description
 * holds the version text rather than a label.
 */
package com.garralin.dgt.tile.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum TerrainTileVersionEnum implements IEnum {

    V11("1.1", 0),
    V20("2.0", 1),
    V30("3.0", 2);

    private String description;
    private int value;


    TerrainTileVersionEnum(String description, int value){
        this.description = description;
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getDesc() {
        return description;
    }

    /**
     * An empty lookup gives null, not the oldest version.
     */
    public static TerrainTileVersionEnum getByValue(Integer value){
        return IEnum.getByValue(TerrainTileVersionEnum.class,value).orElse(null);
    }
}
