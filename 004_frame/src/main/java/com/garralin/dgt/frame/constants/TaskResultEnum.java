/*
 * Defines the possible outcomes of a task as description and integer-code pairs, with getByValue
 * turning a stored integer back into a constant.
 */
package com.garralin.dgt.frame.constants;

import com.garralin.adf.gis.basic.IEnum;

/**
 * @Description: 任务结果枚举
 */
public enum TaskResultEnum implements IEnum {
    Empty("未指定",0),
    Passed("通过",1),
    NotPassed("不通过",2);
    private String description;

    private int value;

    TaskResultEnum(String description, int value) {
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
     * Unmatched codes fall back to Empty, the code-0 constant, so an unrecognised result reads as
     * unspecified.
     */
    public static TaskResultEnum getByValue(Integer value) {
        return IEnum.getByValue(TaskResultEnum.class,value).orElse(TaskResultEnum.Empty);
    }
}
