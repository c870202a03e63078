/*
 * Enumerates the kinds of tile job, from creating, updating and clearing to loss checking, format
 * conversion and downsizing, with codes 0 to 9 in declaration order.
 */
package com.garralin.dgt.tile.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum TileTypeEnum implements IEnum {

    Create("新建", 0),
    /**
     * Combine and Merge are separate codes, 1 and 5, though both labels begin with the same word
     * for merging.
     */
    Combine("合并", 1),
    Update("更新", 2),
    Extract("抽取", 3),
    Clear("清除", 4),
    Merge("合并生成", 5),
    CheckLoss("丢失检查", 6),
    LossReCreate("针对丢失瓦片重新切", 7),
    Convert("格式转换", 8),
    DownSizing("瓦片缩编", 9);

    private String description;
    private int value;


    TileTypeEnum(String description, int value){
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

    public static TileTypeEnum getByValue(Integer value){
        return IEnum.getByValue(TileTypeEnum.class,value).orElse(null);
    }
}
