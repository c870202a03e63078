/*
 * Enumerates the two tile-merge priority modes, each pairing a Chinese label with an integer code
 * exposed through the IEnum contract.
 */
package com.garralin.dgt.tile.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum MergeModeEnum implements IEnum {

    NewFirst("新瓦片优先级高", 0),
    OldFirst("旧瓦片优先级高", 1);

    private String description;
    private int value;


    MergeModeEnum(String description, int value){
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
     * When the lookup comes back empty the result is null, which callers must check.
     */
    public static MergeModeEnum getByValue(Integer value){
        return IEnum.getByValue(MergeModeEnum.class,value).orElse(null);
    }
}
