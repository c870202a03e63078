/*
 * Request body that creates a flow task, with startTask deciding whether it also starts.
 */
package com.garralin.dgt.frame.dto;

import lombok.Data;

/**
 * @Description: 流程任务创建对象
 */
@Data
public class FlowTaskCreateDTO {
    private String name;
    private String category;
    private Boolean startTask;
    private FlowTaskParam flowParam;
}
