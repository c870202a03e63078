/*
 * Lists three image pyramid slicing schemes (national standard, ArcGIS, Web Mercator), each with a
 * Chinese label and an integer code from 0 to 2 served through IEnum.
 */
package com.garralin.dgt.tile.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum SliceSchemeEnum implements IEnum {

    GuoBiao("国家标准金字塔-影像",0),
    ArcGIS("ArcGIS标准金字塔-影像",1),
    WebMercator("Web Mercator金字塔-影像",2);

    private String description;
    private int value;


    SliceSchemeEnum(String description, int value){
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
     * Returns null rather than a default scheme when the lookup is empty.
     */
    public static SliceSchemeEnum getByValue(Integer value){
        return IEnum.getByValue(SliceSchemeEnum.class,value).orElse(null);
    }
}
