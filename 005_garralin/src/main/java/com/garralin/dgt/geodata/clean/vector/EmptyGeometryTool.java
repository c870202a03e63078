/*
 * Finds features whose geometry is null or empty, and either only reports them or copies the class
 * to a target with such features optionally dropped. batchDataStriping, buildExecuteParam and
 * execute derive the read/write mode from the data parameters and the negated delete flag. In
 * execute, the F and D modes run checkFeatureClass over the source, and the four two-sided modes
 * run cleanAndCopyFeature into the target workspace. Only checkFeatureClass sets the shared
 * hasCheckError field, which execute turns into the success flag.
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

public class EmptyGeometryTool extends ToolBase {
    /**
     * Set when the read-only check meets an empty geometry. The copy path leaves it untouched.
     */
    private boolean hasCheckError;

    public EmptyGeometryTool() {
        hasCheckError = false;
    }

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData
            , IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        EmptyGeometryParam param = (EmptyGeometryParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData
                , batchOutputData, !param.isDeleteEmptyGeometry());
        ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        EmptyGeometryParam param = (EmptyGeometryParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData
                , outputData, !param.isDeleteEmptyGeometry());
        return ToolHelper.buildExecuteParam(inputData, outputData, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            EmptyGeometryParam param = (EmptyGeometryParam) executeParam;
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData
                    , outputData, !param.isDeleteEmptyGeometry());
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            // F and D inspect the source in place through handleFeatureClass. The two-sided modes
            // copy into the target workspace. Any other mode is treated as an error.
            switch (vectorReadWriteEnum) {
                case F:
                case D: {
                    ToolHelper.handleFeatureClass(inputData.getName(), param, workspaceDTO.getSourceWorkspace()
                            , (p, f) -> checkFeatureClass((EmptyGeometryParam) p, f));
                    ToolHelper.copyWhenFlowLast(inputData, outputData);
                    break;
                }
                case F2F:
                case D2D:
                case D2F:
                case F2D: {
                    ToolHelper.handleAndSaveFeatureClass(inputData.getName(), outputData.getName(), param
                            , workspaceDTO.getSourceWorkspace(), workspaceDTO.getTargetWorkspace()
                            , (srcFeatureClass, meta, toolParamValue, outputName) -> {
                                return cleanAndCopyFeature(srcFeatureClass, meta
                                        , (EmptyGeometryParam) toolParamValue, outputName);
                            });
                    break;
                }
                default:
                    throw new RuntimeException("未知错误");
            }
            // A read-only run that found an empty geometry reports failure even though no
            // exception occurred.
            executeResult.setSuccess(!hasCheckError);
            executeResult.setOutDataParam(outputData);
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
     * Streams every source feature into the target class inside one transaction on the target
     * workspace, copying attributes by field name and then the geometry. An error or abort is
     * logged and rolled back, then returned as false instead of thrown.
     */
    private boolean cleanAndCopyFeature(IFeatureClass srcFeatureClass, FeatureClassMeta featureClassMeta
            , EmptyGeometryParam param, String outputName) {
        IFeatureWorkspace targetWorkspace = featureClassMeta.getWorkspace();
        IFeatureCursor insertCursor = null;
        IFeatureCursor searchCursor = null;
        try {
            IFeatureClass targetFeatureClass = ToolHelper
                    .getTargetFeatureClass(srcFeatureClass, featureClassMeta, outputName);
            // The target class is obtained before the transaction begins, and the insert and
            // search cursors are opened after it.
            targetWorkspace.beginTransaction();
            insertCursor = targetFeatureClass.batchInsertFeature();
            searchCursor = srcFeatureClass.searchFeature(null);
            invokeExcuteLog("开始检查：" + srcFeatureClass.getName());
            IFeature feature = searchCursor.nextFeature();

            boolean hasEmpty = false;
            while (feature != null) {
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IGeometry geometry = feature.getGeometry();
                // Null and empty geometries are treated alike. With deletion on, the cursor simply
                // advances and no target feature is created, so the target ends with one fewer
                // feature per empty geometry.
                if (geometry == null || geometry.isEmpty()) {
                    hasEmpty = true;
                    if (param.isDeleteEmptyGeometry()) {
                        feature = searchCursor.nextFeature();
                        continue;
                    } else {
                        // With deletion off, the empty feature is logged and then copied like any
                        // other.
                        invokeExcuteLog("发现空几何 , 图层 : " + srcFeatureClass.getName()
                                + ", oid : " + feature.getObjectId(), TaskLogLevelEnum.Warning);
                    }
                }
                IFeature newFeature = targetFeatureClass.createFeature();
                // Each target field is filled from the source value of the same name. The geometry
                // is set afterwards, and it may be null or empty when kept.
                for (IField field : newFeature.getFields()) {
                    newFeature.setValue(field.getName(), feature.getValue(field.getName()));
                }
                newFeature.setGeometry(geometry);
                insertCursor.insertFeature(newFeature);
                feature = searchCursor.nextFeature();
            }

            // hasEmpty only chooses this summary line; it does not affect the return value.
            if (!hasEmpty) {
                invokeExcuteLog("图层 : " + srcFeatureClass.getName() + " 无空几何");
            }
            targetWorkspace.commitTransaction();
        } catch (Exception e) {
            invokeExcuteLog("拷贝要素失败", e);
            targetWorkspace.rollbackTransaction();
            return false;
        } finally {
            if (searchCursor != null) {
                searchCursor.release();
            }
            if (insertCursor != null) {
                insertCursor.release();
            }
        }
        return true;
    }

    /**
     * Read-only pass that opens no transaction. Every feature with a null or empty geometry is
     * logged with its object id and marks the run as failed. Any exception, an abort included, is
     * rethrown wrapped so that execute records it.
     */
    private void checkFeatureClass(EmptyGeometryParam param, IFeatureClass featureClass) {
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
                    invokeExcuteLog("图层 " + featureClass.getName() + " 存在要素几何字段为空"
                            + ", oid 为 " + feature.getObjectId(), TaskLogLevelEnum.Warning);
                }
                feature = featureCursor.nextFeature();
            }
            if (!hasEmpty) {
                invokeExcuteLog("图层 : " + featureClass.getName() + " 无空几何");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (featureCursor != null) {
                featureCursor.release();
            }
        }
    }
}
