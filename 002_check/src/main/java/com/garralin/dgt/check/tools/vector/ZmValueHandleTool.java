/*
 * Reports the coordinate type of vector feature classes as passing check results. The two
 * single-data methods and batchDataStriping each derive a read/write mode from the input and
 * output, with multi-action fixed to true, and pass it to ToolHelper, so preparation and execution
 * use the same mode. execute opens a workspace for that mode, has ToolHelper.handleFeatureClass
 * call handleZm on the source workspace, and always closes the workspace in finally.
 */
package com.garralin.dgt.check.tools.vector;

import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.dgt.check.tools.CheckToolBase;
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

public class ZmValueHandleTool extends CheckToolBase {
	
	public void batchDataStriping(DataParam batchInputData,
			DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback)
	{
		// The cast requires a ZmValueHandleParam; any other IToolParam throws ClassCastException
		// before any work starts.
		ZmValueHandleParam param = (ZmValueHandleParam) toolParam;
		boolean isMultiAction = true; // 可以改成页面传参
		VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData, batchOutputData,
				isMultiAction);

		ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum);
	}

	public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam)
	{
		ZmValueHandleParam param = (ZmValueHandleParam) toolParam;
		boolean isMultiAction = true; // 可以改成页面传参
		VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, isMultiAction);

		return ToolHelper.buildExecuteParam(inputData, outputData, param, vectorReadWriteEnum);
	}

	@Override
	public ExecuteParam buildExecuteParam(DmFileData fileData, IToolParam toolParam)
	{
		// File-based parameters are built by the inherited vector helper, not by the mode logic
		// used above.
		return this.buildVectorExecuteParam(fileData, toolParam);
	}
	
	@Override
	public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam)
	{
		ExecuteResult executeResult = new ExecuteResult();
		// Declared outside the try so finally can close it; it stays null if anything throws
		// before getWorkspace returns.
		ToolFeatureWorkspaceDTO workspaceDTO = null;

		try {
			ZmValueHandleParam param = (ZmValueHandleParam) executeParam;
			boolean isMultiAction = true; // 可以改成页面传参
			VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, isMultiAction);
			workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
			
			// Only modes F and D do any work; any other mode throws, and the catch below turns
			// that into a failed result.
			switch (vectorReadWriteEnum) {
			case F:
			case D:
				ToolHelper.handleFeatureClass(inputData.getName(), param, workspaceDTO.getSourceWorkspace(),
								(handleParam, featureClass) -> {
									ZmValueHandleParam zmParam = (ZmValueHandleParam) handleParam;
									handleZm(zmParam, featureClass, getDataMainName(inputData));
								});
				// Success is set only after handleFeatureClass returns without throwing.
				executeResult.setSuccess(true);
				executeResult.setOutDataParam(outputData);

				break;
			default:
				throw new RuntimeException("未知错误");
			}

		}catch(Exception e) {
			// Exceptions are not rethrown; callers see them only as success false, the message,
			// and the execution log.
			executeResult.setSuccess(false);
			executeResult.setErrorMessage(e.getMessage());
			invokeExcuteLog("zm值处理失败", e);
		}finally {
			if(workspaceDTO != null)
			{
				workspaceDTO.close();
			}
		}
		
		return executeResult;
	}
	
	private void handleZm(ZmValueHandleParam param, IFeatureClass featureClass, String dataName) {
		CoordinateType coordinateType = featureClass.getCoordinateType();
		invokeExcuteLog("图层 " + featureClass.getName() + " coordinateType 为" + coordinateType);
		// The result is always recorded as passing; the feature class is only read here.
		invokeCheckResult(dataName, featureClass.getName(), true, "coordinateType 为" + coordinateType);
	}
}
