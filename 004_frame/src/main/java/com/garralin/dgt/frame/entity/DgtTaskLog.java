/*
 * Lombok @Data holder of one log line tied to a task, an item and a tool, with a level and a time.
 */
package com.garralin.dgt.frame.entity;

import java.util.Date;

import lombok.Data;

/**
 * @Description: 任务日志（tbdgt_tasklog），id 由数据库生成
 */
@Data
public class DgtTaskLog {
    private Long id;
    private String taskId;
    private String itemId;
    private String toolId;
    private String content;
    private Integer level;
    private Date time;
}
