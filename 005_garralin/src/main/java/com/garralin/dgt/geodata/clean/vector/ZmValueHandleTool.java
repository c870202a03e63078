/*
 * Rewrites a vector layer into a target whose coordinate type drops the Z and/or M values the
 * parameters ask to remove. All three framework overrides compute the same overwrite flag, which
 * is true only when neither removal is requested, and use it to choose the read-write mode. In
 * copy modes, the four-argument handleZm picks the target coordinate type, obtains the target
 * layer through ToolHelper and copies the features with VectorDataTransfer2, which polls isAborted
 * for cancellation. execute closes the workspaces in finally.
 */
package com.garralin.dgt.geodata.clean.vector;

import com.garralin.adf.dms.common.dto.TransferResult;
import com.garralin.dgt.geodata.extract.VectorDataTransfer2;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.geodb.IFeatureClass;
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

import org.springframework.util.Assert;

/**
 * zm值处理
 *
 */
public class ZmValueHandleTool extends ToolBase {
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        ZmValueHandleParam param = (ZmValueHandleParam) toolParam;
        // True only when both flags are false. For example, removeZ=false and removeM=false give
        // true, and setting either flag gives false.
        boolean overwrite = !param.isRemoveM() && !param.isRemoveZ();
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData, batchOutputData,
                overwrite);
        ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ZmValueHandleParam param = (ZmValueHandleParam) toolParam;
        boolean overwrite = !param.isRemoveM() && !param.isRemoveZ();
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, overwrite);
        return ToolHelper.buildExecuteParam(inputData, outputData, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            ZmValueHandleParam param = (ZmValueHandleParam) executeParam;
            boolean overwrite = !param.isRemoveM() && !param.isRemoveZ();
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, overwrite);
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            // F and D take the in-place path in the source workspace. The four two-letter modes
            // copy into the target workspace. Any other value throws, and the catch turns it into
            // an unsuccessful result.
            switch (vectorReadWriteEnum) {
                case F:
                case D:
                    //原地修改
                    ToolHelper.handleFeatureClass(inputData.getName(), param, workspaceDTO.getSourceWorkspace(),
                            (p, f) -> handleZm((ZmValueHandleParam) p, f));
                    break;
                case D2F:
                case F2D:
                case F2F:
                case D2D:
                    ToolHelper.handleAndSaveFeatureClass(inputData.getName(), outputData.getName(), param,
                            workspaceDTO.getSourceWorkspace(), workspaceDTO.getTargetWorkspace(),
                            (featureClass, meta, toolParam, outputName) -> handleZm(featureClass, meta, (ZmValueHandleParam) toolParam, outputName));
                    break;
                default:
                    throw new RuntimeException("未知错误");
            }
            executeResult.setSuccess(true);
            executeResult.setOutDataParam(outputData);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("zm值处理失败", e);
            return executeResult;
        } finally {
            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    private void handleZm(ZmValueHandleParam p, IFeatureClass featureClass) {
        CoordinateType coordinateType = featureClass.getCoordinateType();
        invokeExcuteLog("图层 " + featureClass.getName() + " coordinateType 为" + coordinateType);
    }

    /**
     * Returns true when the copy succeeds. Any exception, including a failed transfer result, is
     * logged and returns false instead of propagating.
     */
    private Boolean handleZm(IFeatureClass srcFeatureClass, FeatureClassMeta featureClassMeta, ZmValueHandleParam param, String outputName) {
        try {
            invokeExcuteLog("原 coordinateType 为" + srcFeatureClass.getCoordinateType());
            VectorDataTransfer2 vectorDataTransfer = new VectorDataTransfer2();
            // Lets the transfer stop when the tool is aborted.
            vectorDataTransfer.setCancelCallback(this::isAborted);
            CoordinateType coordinateType;
            CoordinateType srcType = srcFeatureClass.getCoordinateType();
            // A dimension is kept only when the source has it and it is not being removed. For
            // example, with a ZM source, removeZ=true and removeM=false, keepZ is false and keepM
            // is true, so the target type below is M. With an XY source and no flags set, both are
            // false and the target is XY, so no dimension is ever added.
            boolean keepZ = !param.isRemoveZ() && (srcType == CoordinateType.Z || srcType == CoordinateType.ZM);
            boolean keepM = !param.isRemoveM() && (srcType == CoordinateType.M || srcType == CoordinateType.ZM);
            // Z and M are kept only when the source has them and the matching flag is not set.
            if (!keepZ) {
                if (!keepM) {
                    coordinateType = CoordinateType.XY;
                } else {
                    coordinateType = CoordinateType.M;
                }
            } else {
                if (!keepM) {
                    coordinateType = CoordinateType.Z;
                } else {
                    coordinateType = CoordinateType.ZM;
                }
            }
            // The chosen type is set on the metadata before the target layer is obtained from that
            // metadata.
            featureClassMeta.setCoordinateType(coordinateType);
            IFeatureClass targetFeatureClass = ToolHelper.getTargetFeatureClass(srcFeatureClass, featureClassMeta, outputName);
            TransferResult transferResult = vectorDataTransfer.copyFeature(srcFeatureClass, targetFeatureClass, null);
            // If the transfer reports failure, Assert.state throws IllegalStateException with the
            // transfer's error message. The catch below then turns it into false.
            Assert.state(transferResult.isSuccess(), transferResult.getErrorMessage());
            return true;
        } catch (Exception e) {
            invokeExcuteLog("ZM值处理转换失败", e);
            return false;
        }
    }

}
