/*
 * Defines the kinds of tool entry (group, basic tool and flow) as description and code pairs, with
 * lookup by code.
 */
package com.garralin.dgt.frame.constants;

import com.garralin.adf.gis.basic.IEnum;

/**
 * @Description: 工具类型枚举
 */
public enum ToolTypeEnum implements IEnum {
    Group("分组",0),
    Tool("基础工具",1),
    Flow("流程工具",2);
    private String description;

    private int value;

    ToolTypeEnum(String description, int value) {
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
     * Unmatched codes default to Tool (code 1), not Group, even though Group holds code 0.
     */
    public static ToolTypeEnum getByValue(Integer value) {
        return IEnum.getByValue(ToolTypeEnum.class,value).orElse(ToolTypeEnum.Tool);
    }
}
