/*
 * Task item row plus a time cost text and child items; equals and hashCode ignore the inherited
 * row fields.
 */
package com.garralin.dgt.frame.dto;

import java.util.List;

import com.garralin.dgt.frame.entity.DgtTaskItem;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 任务项（含耗时与子项）
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TaskItemDTO extends DgtTaskItem {
    private String timeCost;
    private List<TaskItemDTO> children;
}
