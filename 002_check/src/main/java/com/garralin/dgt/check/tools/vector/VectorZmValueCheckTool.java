/*
 * Checks the coordinate type (Z/M) of vector layers by opening each feature class in a workspace,
 * logging its coordinate type and recording it as a passed check result. The file-data execute
 * finds the vector file units and runs the path-based execute once for each unit. Each unit gets a
 * fresh input holding only its path and its own output from outputData, and failures are folded
 * into one merged result. Striping hands the batch input to the base vector striping with no
 * output data.
 */
package com.garralin.dgt.check.tools.vector;

import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.dms.config.filemodel.FileDataUnit;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.dgt.check.tools.CheckToolBase;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.util.List;
import java.util.function.Consumer;

/**
 * 矢量数据图层坐标类型（Z/M值）检查
 */
public class VectorZmValueCheckTool extends CheckToolBase {


    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // The batch output is not passed on, so striping depends only on the input data and tool
        // parameters.
        stripVectorData(batchInputData, toolParam, null, oneDataCallback);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        return super.buildExecuteParam(inputData, outputData, toolParam);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam, DmFileData fileData) {
        List<FileDataUnit> fileUnits = findVectorFileUnits(fileData);
        // An empty unit list means there is nothing to check, so it fails fast with an exception
        // instead of returning a result.
        if (fileUnits.isEmpty()) {
            throw new RuntimeException("矢量数据文件不存在");
        }

        ExecuteResult mergedResult = new ExecuteResult();
        // A null outputData becomes an empty DataParam, so the merged result always has an output
        // object.
        mergedResult.setOutDataParam(outputData == null ? new DataParam() : outputData.clone());

        for (FileDataUnit fileUnit : fileUnits) {
            DataParam actualInputData = new DataParam();
            actualInputData.setFilePath(fileUnit.getFileSourceLocation());
            actualInputData.setName(null);

            DataParam actualOutputData = outputData == null ? new DataParam() : outputData.clone();
            ExecuteResult currentResult = execute(actualInputData, actualOutputData, executeParam);
            // Boolean.TRUE.equals counts a null success as a failure, so one failing unit marks
            // the whole merged result unsuccessful.
            if (!Boolean.TRUE.equals(currentResult.getSuccess())) {
                mergedResult.setSuccess(false);
            }
        }
        return mergedResult;
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("数据路径：" + inputData.getFilePath());

        IFeatureWorkspace workspace = openWorkspace(inputData);
        try {
            String dataName = getDataMainName(inputData);
            forEachFeatureClass(workspace, inputData.getName(), featureClass -> handleZm(featureClass, dataName));
            executeResult.setSuccess(true);
            executeResult.setOutDataParam(outputData);
            return executeResult;
        } finally {
            // The close runs in finally, so the workspace is released even when a layer handler
            // throws; the null guard skips a workspace that was never opened.
            if (workspace != null) workspace.close();
        }
    }

    private void handleZm(IFeatureClass featureClass, String dataName) {
        CoordinateType coordinateType=featureClass.getCoordinateType();
        String message = "坐标类型检查通过，coordinateType："+coordinateType  ;
        invokeExcuteLog("图层：" + featureClass.getName() + "，" + message);
        // Every layer is reported as passed; the coordinate type is only written into the message,
        // not compared against anything.
        invokeCheckResult(dataName, featureClass.getName(), true, message);
    }

}
