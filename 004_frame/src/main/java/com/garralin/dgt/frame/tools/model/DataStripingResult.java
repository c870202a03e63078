package com.garralin.dgt.frame.tools.model;

import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Data;

/*
 * @Description 切条结果信息
 **/

@Data
public class DataStripingResult {

    /**
    * @Description 切条名称
     **/
    private String name;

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

    /**
    * @Description 优先级
     **/
    private int priority = 0;

    /**
    * @Description 任务失败重试次数
     **/
    private int failRetryNumber = 0;
}
