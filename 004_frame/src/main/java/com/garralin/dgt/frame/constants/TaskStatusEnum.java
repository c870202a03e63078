/*
 * Defines the execution states of a task with codes 0 through 4, running from Ready through queued
 * and processing to success or failure, with getByValue mapping a stored code back to its state.
 */
package com.garralin.dgt.frame.constants;

import com.garralin.adf.gis.basic.IEnum;

/**
 * @Description: 任务状态枚举
 */
public enum TaskStatusEnum implements IEnum {
    Ready("待执行",0),
    Waitting("排队等待中",1),
    Processing("执行中",2),
    FinishedSuccessed("执行成功",3),
    FinishedFailed("执行失败",4);
    private String description;

    private int value;

    TaskStatusEnum(String description, int value) {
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
     * A code outside 0 to 4 resolves to Ready, so an unknown status reads as not yet run.
     */
    public static TaskStatusEnum getByValue(Integer value) {
        return IEnum.getByValue(TaskStatusEnum.class,value).orElse(TaskStatusEnum.Ready);
    }
}
