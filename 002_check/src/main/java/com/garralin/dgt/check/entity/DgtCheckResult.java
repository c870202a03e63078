/*
 * One row of tbdgt_checkresult tied to a task and a task item; passed and resultType are Shorts,
 * and resultType 1 marks a summary row.
 */
package com.garralin.dgt.check.entity;

import java.util.Date;

import lombok.Data;

/**
 * @Description: 质检结果（tbdgt_checkresult），resultType 1 为汇总结果
 */
@Data
public class DgtCheckResult {
    private String id;
    private String taskId;
    private String taskItemId;
    private String toolName;
    private String dataName;
    private String layerName;
    private String fieldName;
    private String description;
    private Short passed;
    private Short resultType;
    private Date checkTime;
}
