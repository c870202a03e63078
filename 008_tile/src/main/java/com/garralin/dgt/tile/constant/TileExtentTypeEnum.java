/*
 * Names three ways a tiling area can be chosen (whole map, a specified range or a custom range),
 * with codes 0 to 2 and Chinese labels.
 */
package com.garralin.dgt.tile.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum TileExtentTypeEnum implements IEnum {

    Full("全图范围",0),
    Specified("指定范围",1),
    Custom("自定义范围",2);

    private String description;
    private int value;


    TileExtentTypeEnum(String description, int value){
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
     * An empty lookup returns null.
     */
    public static TileExtentTypeEnum getByValue(Integer value){
        return IEnum.getByValue(TileExtentTypeEnum.class,value).orElse(null);
    }
}
