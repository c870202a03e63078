/*
 * Checks whether the spatial reference of each vector feature class in the input matches the SRID
 * given in the tool parameters. Batch input is split through ToolHelper.strip, and the input,
 * output and tool parameters are bundled into one ExecuteParam. execute opens a workspace, passes
 * each feature class to srsCheck, and closes the workspace at the end. A mismatch clears the
 * shared allSuccess flag, which execute then reports as the result's success.
 */
package com.garralin.dgt.geodata.srs;

import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;

import java.util.function.Consumer;

/**
 * 矢量数据空间参考检查
 */
public class VectorSpatialReferenceCheckTool extends ToolBase {
    /**
     * Starts true and is set to false by srsCheck on any mismatch; execute reads it after all
     * feature classes have been checked.
     */
    private Boolean allSuccess = true;

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData,
                                  IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        batchOutputData = new DataParam();
        ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, toolParam, VectorReadWriteEnum.F);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;

        try {
            // A parameter of another type throws ClassCastException here, which the catch below
            // turns into a failed result.
            VectorSpatialReferenceCheckParam param = (VectorSpatialReferenceCheckParam) executeParam;
            // If this throws, workspaceDTO stays null and the finally block skips close.
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, VectorReadWriteEnum.F);

            ToolHelper.handleFeatureClass(inputData.getName(), param, workspaceDTO.getSourceWorkspace(),
                    (p, f) -> this.srsCheck((VectorSpatialReferenceCheckParam) p, f));

            executeResult.setOutDataParam(outputData);
            // A mismatch yields success false with no error message; the reason is only in the
            // task log.
            executeResult.setSuccess(allSuccess);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            this.invokeExcuteLog("空间参考检查失败", e);
            // The finally block still runs before this return, so the workspace is closed on
            // failure too.
            return executeResult;
        } finally {

            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    private void srsCheck (VectorSpatialReferenceCheckParam param, IFeatureClass srcFeatureClass) {
        ISpatialReferenceSystem srs = srcFeatureClass.getSpatialReferenceSystem();
        // A feature class without a spatial reference is logged with "无" in place of a name.
        this.invokeExcuteLog(srcFeatureClass.getName() + "空间参考：" + (srs == null ? "无" : srs.getName()));
        // Only the SRID numbers are compared; two systems with different names but the same SRID
        // pass the check. A class without a spatial reference fails it.
        boolean checkResult = srs != null && srs.getSrid() == param.getSrid();
        if (!checkResult) {
            this.allSuccess = false;
            this.invokeExcuteLog("数据空间参考与标准空间参考不一致！", TaskLogLevelEnum.Error);
        }
    }
}
