package com.garralin.dgt.frame.tools;

import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteLog;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.util.function.Consumer;

/**
 * Contract for a pluggable processing tool: build parameters, split input into stripes reported
 * through a callback, execute, and support abort plus log forwarding.
 */
public interface ITool {

    /**
    *
    * @Description 构建执行参数
    * @Param inputData 输入数据
    * @Param outputData 输出数据
    * @Param toolExecuteParam 配置参数
    * @return com.garralin.dgt.frame.tools.model.ExecuteParam
    **/
    ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolExecuteParam);

    /**
     *
     * @Description 数据切条函数
     * @Param inputData 输入数据
     * @Param outputData 输出数据
     * @Param toolExecuteParam 配置参数
     * @Param callback 切条结果回调
     * @return void
     **/
    void batchDataStriping(DataParam inputData, DataParam outputData, IToolParam toolExecuteParam, Consumer<DataStripingResult> callback);

    /**
    *
    * @Description 执行函数
    * @Param inputData 输入数据
    * @Param outputData 输出数据
    * @Param toolExecuteParam 配置参数
    * @return 执行结果
    **/
    ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolExecuteParam);

    /**
     * @Description 终止工具执行
     * @return void
     */
    void abort();

    /**
     * Receives progress and error messages during execution; implementations may accept null to
     * stop forwarding.
     */
    void setExecuteLogCallback(Consumer<ExecuteLog> executeLogCallback);
}
