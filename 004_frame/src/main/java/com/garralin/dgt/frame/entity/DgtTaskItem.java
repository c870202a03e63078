/*
 * Row of tbdgt_taskitem linked to its task by taskId, so VectorFormatTransferTaskTest deletes
 * items through a subquery on the task's category before deleting the tasks.
 */
package com.garralin.dgt.frame.entity;

import java.util.Date;

import lombok.Data;

/**
 * @Description: 任务项（tbdgt_taskitem）
 */
@Data
public class DgtTaskItem {
    private String id;
    private String taskId;
    private String name;
    private String params;
    private String failMsg;
    private Integer status;
    private Integer result;
    private Integer priority;
    private Integer failRedoTimes;
    private Date startTime;
    private Date endTime;
}
