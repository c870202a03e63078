/*
 * Defines the kinds of task (basic tool, flow, check tool and check scheme) with integer codes
 * starting at 1, and supports looking a constant up from its code.
 */
package com.garralin.dgt.frame.constants;

import com.garralin.adf.gis.basic.IEnum;

/**
 * @Description: 任务类型枚举
 */
public enum TaskTypeEnum implements IEnum {
    Tool("基础工具",1),
    Flow("流程搭建",2),
    CheckTool("质检工具",3),
    CheckScheme("质检方案",4);
    private String description;

    private int value;

    TaskTypeEnum(String description, int value) {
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
     * No constant uses code 0, so 0 or any other unmatched code resolves to Tool.
     */
    public static TaskTypeEnum getByValue(Integer value) {
        return IEnum.getByValue(TaskTypeEnum.class,value).orElse(TaskTypeEnum.Tool);
    }
}
