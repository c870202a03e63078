/*
 * Checks that each raster file of a data item has the expected number of bands and records one
 * pass or fail result per file. The four-argument execute finds the item's raster file units and
 * calls the three-argument execute once per unit. Each call gets an input that carries only the
 * unit's path and its own clone of the output parameter. Any failing file marks the merged result
 * as failed. The three-argument execute opens the dataset, compares its band count with
 * RasterBandCheckParam.getBandNum, logs both numbers, records the check result and closes the
 * dataset in a finally block.
 */
package com.garralin.dgt.check.tools.raster;

import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.dms.config.filemodel.FileDataUnit;
import com.garralin.adf.gis.raster.IRasterDataset;
import com.garralin.adf.gis.raster.IRasterWorkspace;
import com.garralin.adf.gis.raster.RasterFileWorkspace;
import com.garralin.dgt.check.tools.CheckToolBase;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.util.List;
import java.util.function.Consumer;

public class RasterBandCheckTool extends CheckToolBase {

    /**
     * Splitting a batch into single data items is handed to the base helper stripRasterData;
     * batchOutputData is not passed on.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        stripRasterData(batchInputData, toolParam, oneDataCallback);
    }

    /**
     * Returns the base class result without change.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        return super.buildExecuteParam(inputData, outputData, toolParam);
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam, DmFileData fileData) {
        // A data item can hold several raster file units; an empty list aborts the whole item with
        // an exception instead of a failed check result.
        List<FileDataUnit> fileUnits = findRasterFileUnits(fileData);
        if (fileUnits.isEmpty()) {
            throw new RuntimeException("栅格数据文件不存在");
        }

        ExecuteResult mergedResult = new ExecuteResult();
        // The merged result carries a clone of the output parameter, or a new DataParam when
        // outputDataParam is null, so callers get an output parameter either way.
        mergedResult.setOutDataParam(outputDataParam == null ? new DataParam() : outputDataParam.clone());

        // Every unit is checked even after a failure; with three files where only the second
        // fails, all three are logged and recorded and the merged success is false.
        for (FileDataUnit fileUnit : fileUnits) {
            DataParam actualInputData = new DataParam();
            actualInputData.setFilePath(fileUnit.getFileSourceLocation());
            actualInputData.setName(null);

            // Each per-file run gets its own clone, or a new DataParam, rather than the object
            // held by mergedResult.
            DataParam actualOutputData = outputDataParam == null ? new DataParam() : outputDataParam.clone();
            ExecuteResult currentResult = execute(actualInputData, actualOutputData, executeParam);
            // Only false is written into the merged result, so a later passing file cannot hide an
            // earlier failure; a null success also counts as failure because only Boolean.TRUE
            // passes.
            if (!Boolean.TRUE.equals(currentResult.getSuccess())) {
                mergedResult.setSuccess(false);
            }
        }

        return mergedResult;
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        // 获取数据路径
        String filePath = inputDataParam.getFilePath();
        // The stored path goes through the base class's getFileFullPath before it is logged and
        // opened.
        filePath = getFileFullPath(filePath);

        invokeExcuteLog("数据路径：" + filePath);
        IRasterWorkspace rasterWorkspace = new RasterFileWorkspace(filePath);
        // The dataset is opened before the try block, so the finally clause only runs once a
        // dataset exists to close.
        IRasterDataset rasterDataset = rasterWorkspace.openRasterDataset(filePath);

        try {
            // The cast sits inside the try, so a parameter of the wrong type still lets finally
            // close the dataset.
            RasterBandCheckParam rasterBandCheckParam = (RasterBandCheckParam) executeParam;
            // The band count is the raster count of the dataset's raster.
            int actualBandCount = rasterDataset.getRaster().getRasterCount();
            int expectedBandCount = rasterBandCheckParam.getBandNum();
            String dataName = FileUtil.getFileName(filePath);

            invokeExcuteLog("期望波段数：" + expectedBandCount);
            invokeExcuteLog("实际波段数：" + actualBandCount);

            // Exact equality decides: expecting 3 bands on a 4-band file logs "期望：3，实际：4" at Error
            // level and records a failed check, while 3 on 3 passes.
            if (actualBandCount != expectedBandCount) {
                String message = "波段数不一致，期望：" + expectedBandCount + "，实际：" + actualBandCount;
                invokeExcuteLog(message, TaskLogLevelEnum.Error);
                invokeCheckResult(dataName, null, false, message);
                executeResult.setSuccess(false);
            } else {
                String message = "波段数检查通过，实际波段数：" + actualBandCount;
                invokeExcuteLog(message);
                invokeCheckResult(dataName, null, true, message);
                executeResult.setSuccess(true);
            }

            // The caller's output parameter is handed back as this result's output.
            executeResult.setOutDataParam(outputDataParam);
            return executeResult;
        } finally {
            // Closing in finally releases the dataset on both the pass and fail paths and when any
            // step above throws.
            rasterDataset.closeRaster();
        }
    }
}
