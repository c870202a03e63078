/*
 * Reprojects vector feature classes from file to file. The striping and execute-parameter hooks
 * hand off to ToolHelper in F2F mode. execute opens the source and target workspaces and lets
 * ToolHelper call srsTransfer for each feature class, always closing the workspaces afterwards.
 * srsTransfer builds the target spatial reference, creates the output feature class with it and
 * copies the features, which reprojects them. Errors are logged and reported through ExecuteResult
 * or a false return rather than thrown to the caller.
 */
package com.garralin.dgt.geodata.srs;

import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.dto.TransferResult;
import com.garralin.dgt.geodata.extract.VectorDataTransfer2;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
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

import java.util.function.Consumer;

import org.springframework.util.Assert;

/**
 * 空间参考转换工具
 *
 */
public class VectorSpatialRefTransferTool extends ToolBase {
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        VectorSpatialRefTransferParam param = (VectorSpatialRefTransferParam) toolParam;
        // Batch splitting is always done in file-to-file mode, whatever the input holds.
        ToolHelper.strip(batchInputData,batchOutputData,oneDataCallback,toolParam, VectorReadWriteEnum.F2F);
    }


    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        VectorSpatialRefTransferParam param = (VectorSpatialRefTransferParam) toolParam;

        return ToolHelper.buildExecuteParam(inputData,outputData,param, VectorReadWriteEnum.F2F);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteResult executeResult = new ExecuteResult();
        // Starts as null so the finally block only closes workspaces that getWorkspace actually
        // opened.
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            VectorSpatialRefTransferParam param = (VectorSpatialRefTransferParam) toolParam;
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, VectorReadWriteEnum.F2F);

            // ToolHelper passes each source feature class, its output metadata, the tool parameter
            // and the output name into srsTransfer, which does the per-class work.
            ToolHelper.handleAndSaveFeatureClass(inputData.getName(), outputData.getName(),
                param,
                workspaceDTO.getSourceWorkspace(),
                workspaceDTO.getTargetWorkspace(), (sourceDataset, featureClassMeta, toolParam1, filename) -> srsTransfer(sourceDataset, featureClassMeta, (VectorSpatialRefTransferParam) toolParam1, filename));


            // Only reached when neither getWorkspace nor handleAndSaveFeatureClass threw.
            executeResult.setSuccess(true);
            executeResult.setOutDataParam(outputData);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("空间参考转换失败", e);
        } finally {
            // 关闭工作空间
            if (workspaceDTO != null) {
                // Closing in finally releases both workspaces on the failure path as well as on
                // success.
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * 坐标系转换
     *
     * @param srcFeatureClass 源数据集要素类
     * @param featureClassMeta 转换后要素类元数据      转换其中的空间参考
     * @param param             参数
     * @param outputName    转换后要素类名称
     * @return 成功
     */
    private Boolean srsTransfer(IFeatureClass srcFeatureClass, FeatureClassMeta featureClassMeta, VectorSpatialRefTransferParam param, String outputName) {
        try {
            /*
            1.创建空间参考
            2.创建转换后的要素类
            3.将源要素类的字段和数据复制到转换后的要素类, 要素会进行投影转换
             */
            ISpatialReferenceSystem srs;
            // A non-empty WKT takes precedence; a null or empty WKT falls back to the numeric
            // SRID.
            if(StrUtil.isNotEmpty(param.getOutputWkt())) {
                srs = SpatialReferenceSystemFunc.createSpatialReference(param.getOutputWkt());
            } else {
                srs = SpatialReferenceSystemFunc.createSpatialReference(param.getOutputSrid());
            }
            // A null reference makes Spring's Assert throw IllegalArgumentException, which the
            // catch below turns into a false result.
            Assert.notNull(srs, "srid有误 : " + param.getOutputSrid());
            // The new reference must be on the metadata before the target class is created, so the
            // output class is built in the target system.
            featureClassMeta.setSrs(srs);

            IFeatureClass targetFeatureClass = ToolHelper.getTargetFeatureClass(srcFeatureClass,featureClassMeta,outputName);
            VectorDataTransfer2 vectorDataTransfer = new VectorDataTransfer2();
            // Lets the copy stop early when this tool is aborted.
            vectorDataTransfer.setCancelCallback(this::isAborted);
            TransferResult transferResult = vectorDataTransfer.copyFeature(srcFeatureClass, targetFeatureClass, null);
            // A failed copy is raised as IllegalStateException carrying the transfer's own error
            // message.
            Assert.state(transferResult.isSuccess(), transferResult.getErrorMessage());
            return true;
        } catch (Exception e) {
            invokeExcuteLog("空间参考转换失败", e);
            // Failures are logged here and returned as false instead of propagating to execute.
            return false;
        }
    }
}
