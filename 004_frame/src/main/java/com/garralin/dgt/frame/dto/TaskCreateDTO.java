/*
 * Request body for one tool's task; ToolTaskSupport fills it the same way the endpoint does.
 */
package com.garralin.dgt.frame.dto;

import lombok.Data;

/**
 * @Description: 工具任务创建对象
 */
@Data
public class TaskCreateDTO {
    private String name;
    private String category;
    private Boolean startTask;
    private TaskParam taskParam;
}
