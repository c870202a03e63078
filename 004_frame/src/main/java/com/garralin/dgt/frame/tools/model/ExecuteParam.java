package com.garralin.dgt.frame.tools.model;

import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Data;

/*
* @Description 执行函数的输入参数
**/
@Data
public class ExecuteParam {

    /**
     * @Description 输入数据
     **/
    private DataParam inputData;

    /**
     * @Description 输出数据
     **/
    private DataParam outputData;

    /**
     * @Description 配置参数
     **/
    private IToolParam toolExecuteParam;
}
