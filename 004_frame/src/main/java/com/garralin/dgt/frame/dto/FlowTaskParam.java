/*
 * Carries the parameters for running a flow task: input and output data parameters, the vector
 * formats accepted as input, and a list of per-tool settings.
 */
package com.garralin.dgt.frame.dto;

import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.model.DataParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * @Description: 流程任务参数对象
 */
@ApiModel("流程任务参数")
@Data
public class FlowTaskParam {
    @ApiModelProperty("输入参数")
    private DataParam inDataParam;
    @ApiModelProperty("输入数据格式")
    private List<VectorFormatEnum> vectorFormats;
    @ApiModelProperty("输出参数")
    private DataParam outDataParam;
    /**
     * Each entry names one tool in the flow by id, together with its own parameter string and
     * output path.
     */
    @ApiModelProperty("工具参数列表")
    private List<FlowToolParam> toolParamList;
}
