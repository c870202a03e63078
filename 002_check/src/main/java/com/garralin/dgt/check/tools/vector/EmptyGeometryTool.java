/*
 * Checks every feature class of a vector dataset for features whose geometry is null or empty, and
 * reports one pass or fail result per class. batchDataStriping hands batch splitting to
 * ToolHelper.strip, and buildExecuteParam builds per-file parameters. execute opens the workspace
 * for the read/write mode and passes each class to checkFeatureClass through
 * ToolHelper.handleFeatureClass. It then calls ToolHelper.copyWhenFlowLast. checkFeatureClass logs
 * each offending object id as a warning and sets the shared hasCheckError flag, which execute
 * turns into the overall success value.
 */
package com.garralin.dgt.check.tools.vector;

import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.dgt.check.tools.CheckToolBase;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;
import com.garralin.dgt.geodata.util.VectorCheckUtil;

import java.util.function.Consumer;

/**
 * 空几何处理
 */
public class EmptyGeometryTool extends CheckToolBase {
    /**
     * Shared by checkFeatureClass, which sets it to true on any null or empty geometry in any
     * class, and execute, which reports success only while it is false.
     */
    private boolean hasCheckError = false;
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        EmptyGeometryParam param = (EmptyGeometryParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData, batchOutputData, true);
        ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteParam buildExecuteParam(DmFileData fileData, IToolParam toolParam) {
        return buildVectorExecuteParam(fileData, toolParam);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            EmptyGeometryParam param = (EmptyGeometryParam) executeParam;
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            // Only the D and F read/write modes run the check; any other mode throws, and the
            // catch below turns that into a failed result with the message logged.
            switch (vectorReadWriteEnum) {
                case D:
                case F:
                    // The callback casts the parameter back to EmptyGeometryParam and passes the
                    // main data name of the input, which labels every check result recorded for
                    // the class.
                    ToolHelper.handleFeatureClass(inputData.getName(),param, workspaceDTO.getSourceWorkspace(), (p, f) -> checkFeatureClass((EmptyGeometryParam)p, f, getDataMainName(inputData)));
                    ToolHelper.copyWhenFlowLast(inputData, outputData);
                    // Success reflects the check outcome, not only whether the run completed: one
                    // empty geometry in any class gives false here even though no exception
                    // occurred.
                    executeResult.setSuccess(!hasCheckError);
                    executeResult.setOutDataParam(outputData);
                    break;
                default:
                    throw new RuntimeException("未知错误");
            }
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("空几何处理失败", e);
        } finally {
            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * Scans one feature class with an unfiltered cursor and counts a feature as faulty when its
     * geometry is null or isEmpty() is true. The aborted flag is polled before each feature, so a
     * stop request ends the scan partway through a class. Any exception, including the abort, is
     * rethrown wrapped in a RuntimeException, so execute's error message becomes the inner
     * exception's toString, e.g. "java.lang.RuntimeException: 任务已被中止".
     */
    private void checkFeatureClass(EmptyGeometryParam param, IFeatureClass featureClass, String dataName) {
        IFeatureCursor featureCursor = null;
        try {
            featureCursor = featureClass.searchFeature(null);
            IFeature feature = featureCursor.nextFeature();
            invokeExcuteLog("开始检查：" + featureClass.getName());
            boolean hasEmpty = false;
            while (feature != null) {
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IGeometry geometry = feature.getGeometry();
                if (geometry == null || geometry.isEmpty()) {
                    hasEmpty = true;
                    hasCheckError = true;
                    invokeExcuteLog("图层 " + featureClass.getName() + " 存在要素几何字段为空, oid 为 " + feature.getObjectId(),  TaskLogLevelEnum.Warning);
                }
                feature = featureCursor.nextFeature();
            }
            if (!hasEmpty) {
                invokeExcuteLog("图层 : " + featureClass.getName() + " 无空几何");
            }
            // Records one result per class: passed is true only when no feature in the class had a
            // null or empty geometry.
            invokeCheckResult(dataName, featureClass.getName(), !hasEmpty, hasEmpty ? "存在空几何" : "无空几何");
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The cursor is released whether the scan finished, was aborted or failed.
            if (featureCursor != null) {
                featureCursor.release();
            }
        }
    }


}
