/*
 * Gives each pyramid storage backend a fixed integer code and a label. The backends are local
 * exploded or compact files, MongoDB and MBTiles. Codes run from 0 to 6, and the second national
 * exploded layout is declared last as 6.
 */
package com.garralin.dgt.tile.constant;

import com.garralin.adf.gis.basic.IEnum;

/**
 * 金字塔切片结果的存储模式
 */
public enum StorageTypeEnum implements IEnum {

    LocalGuobiaoExploded("国标离散型文件", 0),
    LocalArcGISExploded("ARCGIS离散型文件", 1),
    LocalCompact("ARCGIS紧凑型文件", 2),
    LocalCompactV2("ARCGIS10.3紧凑型文件", 3),
    MongoDB("MongoDB数据库", 4),
    MBTiles("MBTiles数据库", 5),
    LocalGuobiaoV2Exploded("国标离散型文件2.0", 6);

    private String description;
    private int value;

    StorageTypeEnum(String description, int value){
        this.description = description;
        this.value = value;
    }


    public int getValue() {
        return value;
    }

    public String getDesc() {
        return description;
    }

    /**
     * Yields null when the lookup is empty.
     */
    public static StorageTypeEnum getByValue(Integer value){
        return IEnum.getByValue(StorageTypeEnum.class,value).orElse(null);
    }

}
