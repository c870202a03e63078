/*
 * Hooks annotation simplify into the tool framework. Each input passes through as a single
 * striping result. execute opens and checks the input table, parses the XML parameters, picks the
 * map unit from the target SRID and runs AnnoSimplify. During a run this tool instance sits in the
 * static AnnoBase.annoSimplifyTool field. That field and AnnoBase.annoParas are set to null in
 * finally, on success, failure and early return alike.
 */
package com.garralin.dgt.geodata.annosimplify;

import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.annosimplify.config.PrepareParameter;

import java.util.UUID;
import java.util.function.Consumer;

public class AnnoSimplifyTool extends ToolBase {

    @Override
    public boolean isAborted() {
        return super.isAborted();
    }

    /*
        将输入数据作为一个切分结果输出
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        //构造切分结果
        DataStripingResult item = new DataStripingResult();
        // No splitting is done: the whole input and output, under the input's name, become one
        // result that is handed to the callback exactly once.
        item.setName(batchInputData.getName());
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setToolExecuteParam(toolParam);
        //输出到结果集中
        oneDataCallback.accept(item);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        // This tool builds no execute parameters from data, so this always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * format must hold one placeholder, which var fills; e.g. format "[%s] done" with var "roads"
     * logs "[roads] done".
     */
    public void log(String format, String var) {
        String text = String.format(format, var);
        this.invokeExcuteLog(text);
    }

    public void log(String text) {
        this.invokeExcuteLog(text);
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("开始处理抽稀工具数据：" + inputDataParam.getName());

        IFeatureWorkspace workspace = null;
        try {
            // The workspace comes from the Spring-managed GeoDatabaseService, keyed by the input's
            // dsKey, and is closed in finally on every path, including the early failure returns
            // below.
            GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
            workspace = geoDatabaseService.openGeoWorkspace(inputDataParam.getDsKey());

            ITable table = workspace.openTable(inputDataParam.getName());
            if (table == null) {
                invokeExcuteLog("数据打开失败", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }

            // A table without an object-id field is rejected before any processing.
            if (table.getOidFieldName() == null) {
                invokeExcuteLog("数据没有主键", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }

            // Set before AnnoSimplify runs so that code holding AnnoBase can reach this tool
            // through the static field.
            AnnoBase.annoSimplifyTool = this;
            // The framework must pass an AnnoSimplifyParam here; any other IToolParam fails the
            // cast, and the catch block reports that as a failed run.
            AnnoSimplifyParam param = (AnnoSimplifyParam) executeParam;

            // Tabs are stripped from the XML before parsing.
            AnnoParas ap = PrepareParameter.prepareStr(param.getXml().replaceAll("\t", ""));
            // Only four SRIDs are accepted. 4326 and 4490 give degrees, and 3857 and 4548 give
            // meters; the unit is set on both mapUnit and the avServer grid. Any other value
            // throws, and the run ends as a failure.
            if (ap.newSrid.equals("4326") || ap.newSrid.equals("4490")) {
                ap.mapUnit = "degrees";
                ap.avServer.setGridUnit("degrees");
            } else if (ap.newSrid.equals("3857") || ap.newSrid.equals("4548")) {
                ap.mapUnit = "meters";
                ap.avServer.setGridUnit("meters");
            } else {
                throw new RuntimeException(String.format("不支持的坐标系统srid: %s", ap.newSrid));
            }

            if (ap == null) {
                throw new RuntimeException("传递到后台的抽稀任务参数有误！");
            }

            // Tags the run with a random UUID with its dashes removed, which leaves 32 hex
            // characters.
            ap.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));

            AnnoSimplify annoSimplify = new AnnoSimplify();
            annoSimplify.execute(ap);

            // An abort seen after the run returns marks the result failed, and no completion
            // message is logged.
            if (isAborted()) {
                executeResult.setSuccess(false);
            } else {
                invokeExcuteLog(String.format("[%s]抽稀处理完成 ", inputDataParam.getName()));

                executeResult.setSuccess(true);
            }
        } catch (Exception e) {
            // Any exception is logged together with its cause and returned as a failed result
            // instead of being propagated.
            invokeExcuteLog(String.format("[%s]抽稀处理失败", inputDataParam.getName()), e);

            executeResult.setSuccess(false);
            return executeResult;
        } finally {
            if (workspace != null) {
                workspace.close();
            }
            AnnoBase.annoParas = null;
            AnnoBase.annoSimplifyTool = null;
        }

        return executeResult;
    }
}
