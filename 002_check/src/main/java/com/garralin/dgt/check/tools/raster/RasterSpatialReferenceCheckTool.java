/*
 * Checks that each raster file of a data item uses the expected spatial reference, judged by SRID
 * alone, and records one result per file. The four-argument execute finds the raster file units
 * and runs the three-argument execute on each. Each run gets an input holding only the file path
 * and a separate output clone. Any failing file marks the merged result as failed. The
 * three-argument execute opens the dataset and reads the spatial reference system from its raster
 * info. It fails at once when there is none; otherwise it compares that reference's SRID with the
 * one in RasterSpatialReferenceCheckParam. The dataset is closed in a finally block.
 */
package com.garralin.dgt.check.tools.raster;

import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.dms.config.filemodel.FileDataUnit;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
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

public class RasterSpatialReferenceCheckTool extends CheckToolBase {

    /**
     * Splitting is delegated to the base helper stripRasterData; batchOutputData is not passed on.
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
        // An item with no raster file units raises an exception rather than producing a failed
        // check result.
        List<FileDataUnit> fileUnits = findRasterFileUnits(fileData);
        if (fileUnits.isEmpty()) {
            throw new RuntimeException("栅格数据文件不存在");
        }

        ExecuteResult mergedResult = new ExecuteResult();
        // The merged result holds a clone of outputDataParam, or a new DataParam when it is null.
        mergedResult.setOutDataParam(outputDataParam == null ? new DataParam() : outputDataParam.clone());

        // Every unit is checked even after one fails, so each file gets its own log lines and
        // check result.
        for (FileDataUnit fileUnit : fileUnits) {
            DataParam actualInputData = new DataParam();
            actualInputData.setFilePath(fileUnit.getFileSourceLocation());
            actualInputData.setName(null);

            // Each file run gets its own clone rather than the object stored in mergedResult.
            DataParam actualOutputData = outputDataParam == null ? new DataParam() : outputDataParam.clone();
            ExecuteResult currentResult = execute(actualInputData, actualOutputData, executeParam);
            // Only false is written into the merged result, so a later passing file cannot hide an
            // earlier failure; a null success also counts as failure.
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
        // The stored path is resolved by the base class's getFileFullPath before logging and
        // opening.
        filePath = getFileFullPath(filePath);
        invokeExcuteLog("数据路径：" + filePath);

        IRasterWorkspace rasterWorkspace = new RasterFileWorkspace(filePath);
        // Opening happens before try, so finally only runs for a dataset that was opened.
        IRasterDataset rasterDataset = rasterWorkspace.openRasterDataset(filePath);

        try {
            // The cast is inside try, so a parameter of the wrong type still closes the dataset.
            RasterSpatialReferenceCheckParam rasterSpatialReferenceCheckParam = (RasterSpatialReferenceCheckParam) executeParam;
            ISpatialReferenceSystem spatialReferenceSystem = rasterDataset.getRasterInfo().getSpatialReferenceSystem();
            String dataName = FileUtil.getFileName(filePath);

            // A raster with no readable spatial reference fails before any SRID is compared, which
            // also keeps getName and getSrid from being called on null.
            if (spatialReferenceSystem == null) {
                String message = "未读取到栅格空间参考信息";
                invokeExcuteLog(message, TaskLogLevelEnum.Error);
                invokeCheckResult(dataName, null, false, message);
                executeResult.setSuccess(false);
                // This early return still passes through finally, so the dataset is closed on this
                // path too.
                executeResult.setOutDataParam(outputDataParam);
                return executeResult;
            }

            invokeExcuteLog("期望SRID：" + rasterSpatialReferenceCheckParam.getSrid());
            // The reference name is only logged and plays no part in the decision.
            invokeExcuteLog("实际空间参考：" + spatialReferenceSystem.getName());
            invokeExcuteLog("实际SRID：" + spatialReferenceSystem.getSrid());

            // Only the SRID decides: expecting 4326 on a raster that reports 4490 fails with both
            // numbers in the message, while two references with different names but equal SRIDs
            // pass.
            if (spatialReferenceSystem.getSrid() != rasterSpatialReferenceCheckParam.getSrid()) {
                String message = "空间参考不一致，期望SRID：" + rasterSpatialReferenceCheckParam.getSrid() + "，实际SRID：" + spatialReferenceSystem.getSrid();
                invokeExcuteLog(message, TaskLogLevelEnum.Error);
                invokeCheckResult(dataName, null, false, message);
                executeResult.setSuccess(false);
            } else {
                String message = "空间参考检查通过，实际SRID：" + spatialReferenceSystem.getSrid();
                invokeExcuteLog(message);
                invokeCheckResult(dataName, null, true, message);
                executeResult.setSuccess(true);
            }

            // The caller's output parameter is handed back as this result's output.
            executeResult.setOutDataParam(outputDataParam);
            return executeResult;
        } finally {
            // Closing in finally releases the dataset on every return above and when any step
            // throws.
            rasterDataset.closeRaster();
        }
    }
}
