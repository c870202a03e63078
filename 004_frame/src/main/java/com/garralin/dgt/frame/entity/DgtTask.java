/*
 * Task row of tbdgt_task; status is the column the tests poll, with 3 meaning done and 4 failed,
 * and category lets tests delete only their own rows.
 */
package com.garralin.dgt.frame.entity;

import java.util.Date;

import lombok.Data;

/**
 * @Description: 任务（tbdgt_task）
 */
@Data
public class DgtTask {
    private String id;
    private String name;
    private String toolId;
    private String toolName;
    private String params;
    private String createUser;
    private String failMsg;
    private String category;
    private Integer type;
    private Integer status;
    private Integer result;
    private Long totalCount;
    private Long successCount;
    private Long failCount;
    private Date createTime;
    private Date startTime;
    private Date endTime;
}
