/*
 * Defines the levels a task log entry can have, each pairing a display description with an integer
 * code that getByValue maps back to a constant.
 */
package com.garralin.dgt.frame.constants;

import com.garralin.adf.gis.basic.IEnum;

/**
 * @Description: 日志等级枚举
 */
public enum TaskLogLevelEnum implements IEnum {
    Error("错误",0),
    Warning("警告",1),
    Info("信息",2);
    private String description;

    private int value;

    TaskLogLevelEnum(String description, int value) {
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
     * Any code that matches no constant resolves to Info, so callers get a level rather than an
     * empty result.
     */
    public static TaskLogLevelEnum getByValue(Integer value) {
        return IEnum.getByValue(TaskLogLevelEnum.class,value).orElse(TaskLogLevelEnum.Info);
    }
}
