/*
 * Enumerates tile image encodings, including a MIXED entry, with codes 0 to 5; each description is
 * the same text as the constant's name.
 */
package com.garralin.dgt.tile.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum TileFormatEnum implements IEnum {


    PNG32("PNG32", 0),
    PNG24("PNG24", 1),
    PNG8("PNG8", 2),
    JPG("JPG", 3),
    MIXED("MIXED", 4),
    WEBP("WEBP", 5);

    private String description;
    private int value;


    TileFormatEnum(String description, int value){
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
     * An empty lookup gives null rather than a default format such as PNG32.
     */
    public static TileFormatEnum getByValue(Integer value){
        return IEnum.getByValue(TileFormatEnum.class,value).orElse(null);
    }
}
