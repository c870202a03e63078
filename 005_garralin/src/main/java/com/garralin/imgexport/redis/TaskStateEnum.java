/*
 * Lists the task states and maps a state name back to its constant.
 */
package com.garralin.imgexport.redis;

/**
 *  Comments: 任务状态
 */
public enum TaskStateEnum {

    BEGIN,  //初始化
    NORMAL_CLIP,    //开始裁切
    FAIL_CLIP,     //裁切失败
    COMPLETE;       //完成
    /**
     * Returns null for unknown names instead of throwing as valueOf would.
     */
    public static TaskStateEnum getEnum(String value){
        switch (value){
            case "BEGIN": return BEGIN;
            case "NORMAL_CLIP": return NORMAL_CLIP;
            case "FAIL_CLIP": return FAIL_CLIP;
            case "COMPLETE": return COMPLETE;
            default: return null;
        }
    }
}
