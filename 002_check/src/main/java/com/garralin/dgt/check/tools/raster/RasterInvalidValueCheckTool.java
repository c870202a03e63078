/*
 * Checks that each raster file of a data item declares the expected invalid values, in the same
 * order, and records one result per file. The four-argument execute walks the raster file units
 * and calls the three-argument execute for each. Each call gets an input holding only the file
 * path and a separate output clone. Any failing file marks the merged result as failed. The
 * three-argument execute opens the dataset, reads whether it sets invalid values and which ones,
 * and compares them with the comma-separated text in RasterInvalidValueCheckParam. Three cases are
 * handled in turn: nothing expected, values expected but none set, and a value-by-value
 * comparison; the dataset is closed in a finally block.
 */
package com.garralin.dgt.check.tools.raster;

import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.StringUtil;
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

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class RasterInvalidValueCheckTool extends CheckToolBase {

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

        // All units are checked even after one fails, so every file gets its own log lines and
        // check result.
        for (FileDataUnit fileUnit : fileUnits) {
            DataParam actualInputData = new DataParam();
            actualInputData.setFilePath(fileUnit.getFileSourceLocation());
            actualInputData.setName(null);

            // Each file run gets its own clone rather than the object stored in mergedResult.
            DataParam actualOutputData = outputDataParam == null ? new DataParam() : outputDataParam.clone();
            ExecuteResult currentResult = execute(actualInputData, actualOutputData, executeParam);
            // Only false is ever written to the merged result, so a later passing file cannot hide
            // an earlier failure; a null success also counts as failure.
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
        // Opening happens before try, so finally only runs for a dataset that was actually opened.
        IRasterDataset rasterDataset = rasterWorkspace.openRasterDataset(filePath);

        try {
            // The cast is inside try, so a parameter of the wrong type still closes the dataset.
            RasterInvalidValueCheckParam rasterInvalidValueCheckParam = (RasterInvalidValueCheckParam) executeParam;
            String expectedInvalidValueText = rasterInvalidValueCheckParam.getInvalidValue();
            boolean dataHasInvalidValue = rasterDataset.getRasterInfo().getHasInvalidValue();
            Double[] dataInvalidValue = rasterDataset.getRasterInfo().getInvalidValue();
            // Text used in logs and messages: the array as printed by Arrays.toString, such as
            // "[-9999.0]", or "无" (none) when the raster sets no invalid value.
            String actualInvalidValueText = dataHasInvalidValue ? Arrays.toString(dataInvalidValue) : "无";
            String dataName = FileUtil.getFileName(filePath);

            // A blank expectation is logged as "无" too, matching how an unset actual value is
            // shown.
            invokeExcuteLog("期望无效值：" + (StringUtil.isEmptyOrWhiteSpace(expectedInvalidValueText) ? "无" : expectedInvalidValueText));
            invokeExcuteLog("实际无效值：" + actualInvalidValueText);

            // Case one: nothing is expected, so the check passes only when the raster sets no
            // invalid value.
            if (StringUtil.isEmptyOrWhiteSpace(expectedInvalidValueText)) {
                if (dataHasInvalidValue) {
                    String message = "无效值不一致，期望：无，实际：" + actualInvalidValueText;
                    invokeExcuteLog(message, TaskLogLevelEnum.Error);
                    invokeCheckResult(dataName, null, false, message);
                    executeResult.setSuccess(false);
                } else {
                    String message = "无效值检查通过，期望无效值为空且数据未设置无效值";
                    invokeExcuteLog(message);
                    invokeCheckResult(dataName, null, true, message);
                    executeResult.setSuccess(true);
                }
                executeResult.setOutDataParam(outputDataParam);
                return executeResult;
            }

            // Case two: values are expected but the raster declares none, which fails without
            // parsing the expected text.
            if (!dataHasInvalidValue) {
                String message = "无效值不一致，期望：" + expectedInvalidValueText + "，实际：无";
                invokeExcuteLog(message, TaskLogLevelEnum.Error);
                invokeCheckResult(dataName, null, false, message);
                executeResult.setSuccess(false);
                executeResult.setOutDataParam(outputDataParam);
                return executeResult;
            }

            // Java's split drops trailing empty parts, so "0," gives one element, while "0,,1"
            // gives three with an empty middle one that later fails to parse.
            String[] expectedInvalidValueArray = expectedInvalidValueText.trim().split(",");
            // The counts must match first; expecting "0,-9999" against a raster with a single
            // invalid value fails here without comparing any values.
            boolean passed = expectedInvalidValueArray.length == dataInvalidValue.length;
            if (passed) {
                // Values are compared by position, so "0,-9999" against [-9999.0, 0.0] fails on
                // the first element.
                for (int i = 0; i < expectedInvalidValueArray.length; i++) {
                    try {
                        // Each part is trimmed before parsing, so "0, -9999" matches [0.0,
                        // -9999.0].
                        if (Double.parseDouble(expectedInvalidValueArray[i].trim()) != dataInvalidValue[i]) {
                            passed = false;
                            break;
                        }
                    } catch (Exception e) {
                        passed = false;
                        break;
                    }
                }
            }

            if (passed) {
                String message = "无效值检查通过，实际无效值：" + actualInvalidValueText;
                invokeExcuteLog(message);
                invokeCheckResult(dataName, null, true, message);
                executeResult.setSuccess(true);
            } else {
                // The message shows the expected text as entered and the actual values as printed
                // by Arrays.toString.
                String message = "无效值不一致，期望：" + expectedInvalidValueText + "，实际：" + actualInvalidValueText;
                invokeExcuteLog(message, TaskLogLevelEnum.Error);
                invokeCheckResult(dataName, null, false, message);
                executeResult.setSuccess(false);
            }

            // The caller's output parameter is handed back as this result's output.
            executeResult.setOutDataParam(outputDataParam);
            return executeResult;
        } finally {
            // Closing in finally covers every return above and any exception thrown in the try
            // block.
            rasterDataset.closeRaster();
        }
    }
}
