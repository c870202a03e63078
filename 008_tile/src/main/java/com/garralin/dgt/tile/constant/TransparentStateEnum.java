/*
 * Classifies tile transparency with codes that do not follow declaration order: -1 fully
 * transparent, 0 semitransparent, 1 opaque, and -9999 unknown.
 */
package com.garralin.dgt.tile.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum TransparentStateEnum implements IEnum {


    NotKnown("未知", -9999),
    Transparent("完全透明", -1),
    NotTransparent("完全不透明", 1),
    Semitransparent("半透明", 0);

    private String description;
    private int value;


    TransparentStateEnum(String description, int value){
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
     * Unlike the other lookups, an empty result falls back to NotKnown, so this never returns
     * null.
     */
    public static TransparentStateEnum getByValue(Integer value){
        return IEnum.getByValue(TransparentStateEnum.class,value).orElse(NotKnown);
    }
}
