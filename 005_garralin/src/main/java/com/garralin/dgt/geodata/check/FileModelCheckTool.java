/*
 * Checks that the files under an input path fit a file-structure model, and succeeds when at least
 * one valid main data item is found. The model is loaded by the id in the tool parameter, the path
 * is scanned, and every scanned item is logged with its status; the data itself is never opened.
 */
package com.garralin.dgt.geodata.check;

import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultDTO;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultItemDTO;
import com.garralin.adf.dms.config.filemodel.DataPackage;
import com.garralin.adf.dms.config.service.FileModelService;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.util.function.Consumer;

/**
 * 文件结构模型格式检查工具
 */
public class FileModelCheckTool extends ToolBase {

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // One striping result covers the whole batch, so a single execute call scans the full
        // input path.
        DataStripingResult item = new DataStripingResult();
        item.setName("格式一致性检查");
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setPriority(100);
        item.setToolExecuteParam(toolParam);
        oneDataCallback.accept(item);
    }

    /**
     * 构建执行参数
     *
     * @param inputData    输入数据目录
     * @param outputData   输出数据目录
     * @param toolParam    工具参数
     * @return 该任务的执行参数
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // Passes the three arguments through unchanged.
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * 执行具体任务
     *
     * @param inputDataParam  输入数据目录
     * @param outputDataParam 输出数据目录
     * @param executeParam    工具参数
     * @return 执行结果
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("数据路径：" + inputDataParam.getFilePath());
        // Throws ClassCastException unless the tool was given a FileModelCheckParam.
        FileModelCheckParam fileModelCheckParam = (FileModelCheckParam)executeParam;

        FileModelService fileModelService = SpringContextUtil.getBean(FileModelService.class);
        DataPackage dataPackage = fileModelService.getDataPackage(fileModelCheckParam.getModelId());

        ScanResultDTO scanResult = dataPackage.scanFile(inputDataParam.getFilePath(), true);
        // Success is decided before logging: total minus invalid must be positive. For example, 4
        // scanned with 1 invalid gives 3 and passes, while 2 scanned with 2 invalid fails.
        executeResult.setSuccess(scanResult.getDataCount() - scanResult.getInvalidCount()>0);

        invokeExcuteLog("扫描到以下主数据：");
        for(ScanResultItemDTO scanResultItem : scanResult.getScanResultItems()){
            invokeExcuteLog(scanResultItem.getMainFilePath() + ";" + scanResultItem.getCheckStatus());
        }
        // Scanned items are listed in both cases; the error line is added only when none were
        // valid.
        if(!executeResult.getSuccess()){
            invokeExcuteLog("无符合文件结构模型的数据！", TaskLogLevelEnum.Error);
        }
        return executeResult;
    }
}
