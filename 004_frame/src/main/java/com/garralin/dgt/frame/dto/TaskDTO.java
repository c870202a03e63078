/*
 * Extends the stored task record with computed progress, elapsed time, a page of task items, and
 * counts of ready and running items for returning task details. Because callSuper is false,
 * Lombok's equals and hashCode compare only these added fields and ignore the inherited task
 * columns.
 */
package com.garralin.dgt.frame.dto;

import com.garralin.adf.gis.basic.PageList;
import com.garralin.dgt.frame.entity.DgtTask;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 任务创建对象
 */
@ApiModel("任务创建对象")
@Data
@EqualsAndHashCode(callSuper = false)
public class TaskDTO extends DgtTask {
    @ApiModelProperty("进度")
    private Integer progress;
    @ApiModelProperty("耗时")
    private String timeCost;
    @ApiModelProperty("任务项列表")
    private PageList<TaskItemDTO> items;
    @ApiModelProperty("待执行数量")
    private Long readyCount;
    @ApiModelProperty("执行中数量")
    private Long runningCount;
}
