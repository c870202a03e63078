/*
 * Checks the geometry validity of every feature in each feature class of a vector dataset, and
 * reports one pass or fail result per class. execute opens the workspace for the read/write mode,
 * passes each class to checkFeatureClass through ToolHelper.handleFeatureClass, and then calls
 * ToolHelper.copyWhenFlowLast. checkFeatureClass sets the shared hasCheckError flag whenever
 * IGeometry.isValid() returns false. execute reports overall success only while that flag is
 * false.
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
 * 拓扑检查
 */
public class TopologyCheckTool extends CheckToolBase {
    /**
     * Written only by checkFeatureClass when a geometry is invalid, and read by execute to set the
     * success value.
     */
    private boolean hasCheckError = false;
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        TopologyCheckParam param = (TopologyCheckParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData, batchOutputData, true);
        ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum);
    }

    /**
     * Builds execute parameters from the input and output data, using the same read/write mode
     * derivation that execute applies later.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        TopologyCheckParam param = (TopologyCheckParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
        return ToolHelper.buildExecuteParam(inputData, outputData,param, vectorReadWriteEnum);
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
            TopologyCheckParam param = (TopologyCheckParam) executeParam;
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            switch (vectorReadWriteEnum) {
                case D:
                case F:
                    // The callback casts the parameter back and labels each class's result with
                    // the main data name of the input.
                    ToolHelper.handleFeatureClass(inputData.getName(),param, workspaceDTO.getSourceWorkspace(), (p, f) -> checkFeatureClass((TopologyCheckParam)p, f, getDataMainName(inputData)));
                    ToolHelper.copyWhenFlowLast(inputData, outputData);

                    // A single invalid geometry in any class makes this false even though the run
                    // itself completed.
                    executeResult.setSuccess(!hasCheckError);
                    executeResult.setOutDataParam(outputData);
                    break;
                default:
                    // Any mode other than D or F throws here, and the catch below turns it into a
                    // failed result.
                    throw new RuntimeException("未知错误");
            }
        } catch (Exception e) {
            // checkFeatureClass has no catch of its own, so its exceptions, including the abort
            // request, travel toward this handler and produce a failed result.
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("拓扑处理失败", e);
        } finally {
            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * Scans one class with an unfiltered cursor. Only a null geometry is skipped with a warning.
     * An empty but non-null geometry still goes through isValid, unlike in the empty-geometry
     * check. Invalid features are logged at the default level, not as warnings. The class passes
     * only when no feature failed isValid.
     */
    private void checkFeatureClass(TopologyCheckParam param, IFeatureClass featureClass, String dataName) {
        IFeatureCursor featureCursor = null;
        try {
            featureCursor = featureClass.searchFeature(null);
            invokeExcuteLog("开始检查：" + featureClass.getName());

            IFeature feature = featureCursor.nextFeature();
            boolean hasInvalid = false;
            while (feature != null){
                // The abort flag is polled before each feature, so a stop request ends the scan
                // partway through a class.
                if(isAborted()){
                    throw new RuntimeException("任务已被中止");
                }
                IGeometry geometry = feature.getGeometry();
                if(geometry == null){
                    invokeExcuteLog("图层 " + featureClass.getName() + " 存在要素几何字段为空, oid 为 " + feature.getObjectId(),  TaskLogLevelEnum.Warning);
                    feature = featureCursor.nextFeature();
                    continue;
                }
                if(!geometry.isValid()){
                    hasInvalid = true;
                    hasCheckError = true;
                    invokeExcuteLog("图层 " + featureClass.getName() + " 发现拓扑错误, oid 为 " + feature.getObjectId());
                }
                feature = featureCursor.nextFeature();
            }
            if (!hasInvalid) {
                invokeExcuteLog("图层 : " + featureClass.getName() + " 无拓扑错误");
            }
            invokeCheckResult(dataName, featureClass.getName(), !hasInvalid, hasInvalid ? "存在拓扑错误" : "无拓扑错误");
        } finally {
            // The cursor is released whether the scan finished, was aborted or threw.
            if (featureCursor != null) {
                featureCursor.release();
            }
        }
    }


}
