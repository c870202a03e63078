/*
 * Carries the parameters for running a single tool: its id, the input and output data parameters,
 * and a tool-specific parameter string.
 */
package com.garralin.dgt.frame.dto;

import com.garralin.dgt.frame.tools.model.DataParam;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @Description: 工具参数对象
 */
@Data
public class TaskParam {
    @ApiModelProperty("工具id")
    private String toolId;
    @ApiModelProperty("输入参数")
    private DataParam inDataParam;
    @ApiModelProperty("输出参数")
    private DataParam outDataParam;
    @ApiModelProperty("工具参数")
    private String toolParam;
}
