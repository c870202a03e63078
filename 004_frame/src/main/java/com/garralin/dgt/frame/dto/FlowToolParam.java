/*
 * Holds one tool's settings inside a flow: its id, its parameter string, and the path where that
 * step writes its output.
 */
package com.garralin.dgt.frame.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @Description: 流程内子工具参数对象
 */
@ApiModel("流程内子工具参数")
@Data
public class FlowToolParam {
    @ApiModelProperty("工具id")
    private String toolId;
    @ApiModelProperty("工具参数")
    private String toolParam;
    @ApiModelProperty("流程子工具输出路径")
    private String savePath;
}
