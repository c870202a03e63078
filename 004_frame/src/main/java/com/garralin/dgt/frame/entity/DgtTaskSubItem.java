/*
 * Lombok @Data holder of one step of a flow task, linking the task, the task item and the tool,
 * with params, status, result and start and end times.
 */
package com.garralin.dgt.frame.entity;

import java.util.Date;

import lombok.Data;

/**
 * @Description: 任务子项（tbdgt_tasksubitem），流程任务的每一步
 */
@Data
public class DgtTaskSubItem {
    private String id;
    private String taskId;
    private String taskItemId;
    private String toolId;
    private String name;
    private String params;
    private Integer status;
    private Integer result;
    private Date startTime;
    private Date endTime;
}
