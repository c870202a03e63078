/*
 * Checks the geometry of every feature in a vector layer for validity and, when the repair flag is
 * set, replaces each invalid geometry with the result of makeValid. All three framework overrides
 * derive the read-write mode in the same way, from the input, the output and the inverse of the
 * repair flag, so striping, parameter building and execution agree on the mode. execute opens the
 * workspaces and sends in-place modes to checkFeatureClass and copy modes to checkAndCopyFeature.
 * It closes the workspaces in finally. The shared hasCheckError field, set during in-place checks,
 * decides the success that execute reports.
 */
package com.garralin.dgt.geodata.clean.vector;

import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.FeatureClassMeta;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;
import com.garralin.dgt.geodata.util.VectorCheckUtil;

import java.util.function.Consumer;

/**
 * topology check
 *
 */
public class TopologyCheckTool extends ToolBase {
    /**
     * Set to true by checkFeatureClass as soon as any invalid geometry is seen. execute turns it
     * into the reported success flag.
     */
    private boolean hasCheckError = false;

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        TopologyCheckParam param = (TopologyCheckParam) toolParam;
        // The last argument is the inverse of the repair flag, so a check-only run and a repair
        // run can map to different read-write modes. VectorCheckUtil decides which enum constant
        // results.
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData, batchOutputData,
                !param.isRepair());
        ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        TopologyCheckParam param = (TopologyCheckParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData,
                !param.isRepair());
        return ToolHelper.buildExecuteParam(inputData, outputData, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            TopologyCheckParam param = (TopologyCheckParam) executeParam;
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData,
                    !param.isRepair());
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            // D and F check the source layer in its own workspace. The four two-letter modes read
            // from the source workspace and write a copy into the target workspace. Any other
            // value throws, and the catch below reports it as a failure.
            switch (vectorReadWriteEnum) {
                case D:
                case F:
                    //原地修改
                    ToolHelper.handleFeatureClass(inputData.getName(), param, workspaceDTO.getSourceWorkspace(),
                            (p, f) -> checkFeatureClass((TopologyCheckParam) p, f));
                    // Runs after the in-place pass, so anything this copies already holds the
                    // checked and possibly repaired data.
                    ToolHelper.copyWhenFlowLast(inputData, outputData);
                    break;
                case D2F:
                case F2D:
                case F2F:
                case D2D:
                    ToolHelper.handleAndSaveFeatureClass(inputData.getName(), outputData.getName(), param,
                            workspaceDTO.getSourceWorkspace(), workspaceDTO.getTargetWorkspace(),
                            (featureClass, meta, toolParam, outputName) -> checkAndCopyFeature(featureClass, meta, (TopologyCheckParam) toolParam, outputName));
                    break;
                default:
                    throw new RuntimeException("未知错误");
            }
            // Success depends on hasCheckError, so an in-place run that finds any invalid geometry
            // reports failure even when no exception occurred and the geometry was repaired.
            executeResult.setSuccess(!hasCheckError);
            executeResult.setOutDataParam(outputData);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("拓扑处理失败", e);
            return executeResult;
        } finally {
            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * Copies every feature of the source layer into the target layer that ToolHelper provides,
     * inside one transaction on the target workspace. Invalid geometries are logged and, with
     * repair on, replaced by makeValid; otherwise they are copied unchanged. Features with a null
     * geometry are skipped with a warning and are not copied. Returns true after commit. On any
     * exception it logs, rolls back and returns false.
     */
    private boolean checkAndCopyFeature(IFeatureClass srcFeatureClass, FeatureClassMeta featureClassMeta, TopologyCheckParam param, String outputName) {
        IFeatureWorkspace targetWorkspace = featureClassMeta.getWorkspace();
        IFeatureCursor insertCursor = null;
        IFeatureCursor searchCursor = null;
        try {
            IFeatureClass targetFeatureClass = ToolHelper.getTargetFeatureClass(srcFeatureClass, featureClassMeta, outputName);
            //开启事务
            targetWorkspace.beginTransaction();
            insertCursor = targetFeatureClass.batchInsertFeature();
            // A null filter searches all features of the source layer.
            searchCursor = srcFeatureClass.searchFeature(null);
            invokeExcuteLog("开始检查：" + srcFeatureClass.getName());
            IFeature feature = searchCursor.nextFeature();
            boolean hasInvalid = false;
            while (feature != null) {
                // Checked once per feature. The exception goes to the catch, which rolls back, so
                // an aborted copy leaves no partly committed rows.
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IGeometry geometry = feature.getGeometry();
                if (geometry == null) {
                    invokeExcuteLog("图层 : " + srcFeatureClass.getName() + "存在要素几何字段为空, oid : " + feature.getObjectId(), TaskLogLevelEnum.Warning);
                    feature = searchCursor.nextFeature();
                    continue;
                }
                if (!geometry.isValid()) {
                    invokeExcuteLog("图层 " + srcFeatureClass.getName() + " 发现拓扑错误, oid 为 " + feature.getObjectId());
                    hasInvalid = true;
                    if (param.isRepair()) {
                        invokeExcuteLog("图层 " + srcFeatureClass.getName() + " 修复拓扑错误, oid 为 " + feature.getObjectId());
                        // Only the local geometry variable is replaced. The source feature itself
                        // is not changed.
                        geometry = geometry.makeValid();
                    }
                }
                IFeature newFeature = targetFeatureClass.createFeature();
                //copy字段值
                for (IField field : newFeature.getFields()) {
                    newFeature.setValue(field.getName(), feature.getValue(field.getName()));
                }
                // Set after the field loop so that the inserted feature carries the checked or
                // repaired geometry, whatever the loop wrote.
                newFeature.setGeometry(geometry);
                insertCursor.insertFeature(newFeature);
                feature = searchCursor.nextFeature();
            }
            if (!hasInvalid) {
                invokeExcuteLog("图层 : " + srcFeatureClass.getName() + " 无拓扑错误");
            }
            //提交事务
            targetWorkspace.commitTransaction();
            return true;
        } catch (Exception e) {
            invokeExcuteLog("拷贝要素失败", e);
            targetWorkspace.rollbackTransaction();
            return false;
        } finally {
            // Both cursors are released on success and on failure, and the search cursor is
            // released first.
            if (searchCursor != null) {
                searchCursor.release();
            }
            if (insertCursor != null) {
                insertCursor.release();
            }
        }
    }

    /**
     * Checks the layer in place inside one transaction on its own workspace, which is opened
     * before the cursor. With repair on, each invalid feature is rewritten through the same search
     * cursor. Without repair, each invalid feature is only logged. Null geometries are skipped
     * with a warning. Any exception rolls back the whole pass and is rethrown wrapped, so execute
     * reports failure.
     */
    private void checkFeatureClass(TopologyCheckParam param, IFeatureClass featureClass) {
        //原地修改
        featureClass.getWorkspace().beginTransaction();
        IFeatureCursor featureCursor = null;
        try {
            featureCursor = featureClass.searchFeature(null);
            invokeExcuteLog("开始检查：" + featureClass.getName());
            IFeature feature = featureCursor.nextFeature();
            boolean hasInvalid = false;
            while (feature != null) {
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IGeometry geometry = feature.getGeometry();
                if (geometry == null) {
                    invokeExcuteLog("图层 " + featureClass.getName() + " 存在要素几何字段为空, oid 为 " + feature.getObjectId(), TaskLogLevelEnum.Warning);
                    feature = featureCursor.nextFeature();
                    continue;
                }
                if (!geometry.isValid()) {
                    hasInvalid = true;
                    // Set whether or not the geometry is repaired, so a repair run that fixed
                    // errors still makes execute report failure.
                    hasCheckError = true;
                    if (param.isRepair()) {
                        IGeometry newGeometry = geometry.makeValid();
                        feature.setGeometry(newGeometry);
                        // Writes the changed geometry back to the row the search cursor is
                        // currently on.
                        featureCursor.updateFeature(feature);
                        invokeExcuteLog("图层 " + featureClass.getName() + " 拓扑修复, oid 为 " + feature.getObjectId());
                    } else {
                        invokeExcuteLog("图层 " + featureClass.getName() + " 发现拓扑错误, oid 为 " + feature.getObjectId());
                    }
                }
                feature = featureCursor.nextFeature();
            }
            if (!hasInvalid) {
                invokeExcuteLog("图层 : " + featureClass.getName() + " 无拓扑错误");
            }
            featureClass.getWorkspace().commitTransaction();
        } catch (Exception e) {
            featureClass.getWorkspace().rollbackTransaction();
            // Wrapping keeps the original exception as the cause for execute's catch and log.
            throw new RuntimeException(e);
        } finally {
            if (featureCursor != null) {
                featureCursor.release();
            }
        }
    }

}
