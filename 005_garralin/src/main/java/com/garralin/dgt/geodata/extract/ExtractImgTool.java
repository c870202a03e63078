/*
 * Runs an image tile export as one tool step. execute reads an ExtractImgParam, registers the
 * export through the control service and then polls the control DAO every ten seconds. When
 * neither a working nor a waiting task remains, it reports success unless the tool was aborted.
 * The service and DAO calls go through the first instance ever constructed (originalEit), whose
 * injected fields are used. currentEit marks the instance that is executing. ExtractImgLog sends
 * its messages back through log, which writes them with invokeExcuteLog.
 */
package com.garralin.dgt.geodata.extract;

import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.imgexport.mvc.dao.IControlDao;
import com.garralin.imgexport.mvc.service.IControlService;

import java.util.function.Consumer;

import org.apache.commons.logging.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExtractImgTool extends ToolBase {
    /**
     * Set at the start of execute and cleared in its finally block, so it is non-null only while
     * some execute call is running.
     */
    public static ExtractImgTool currentEit;
    /**
     * Set by the first constructor call and never reset in this class. Its controlService and
     * controlDao are used instead of the executing instance's own fields.
     */
    public static ExtractImgTool originalEit;
    public Log logger;

    @Autowired
    private IControlService controlService;

    @Autowired
    private IControlDao controlDao;

    public ExtractImgTool() {
        // Later instances leave the recorded first instance unchanged.
        if (originalEit == null) {
            originalEit = this;
        }
    }

    @Override
    public boolean isAborted() {
        return super.isAborted();
    }

    public void log(String s, String p1) {
        if (originalEit != null) {
            // Fills one %s slot, for example "tile %s" with "a" gives "tile a"; more slots than
            // arguments throws MissingFormatArgumentException.
            String formatString = String.format(s, p1);
            invokeExcuteLog(formatString);
        }
    }

    public void log(String s) {
        if (originalEit != null) {
            invokeExcuteLog(s);
        }
    }

    /**
     * Wraps the whole input and output in a single DataStripingResult and calls the callback
     * exactly once, so a batch is never split into parts.
     */
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        DataStripingResult item = new DataStripingResult();
        item.setName(batchInputData.getName());
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setToolExecuteParam(toolParam);
        oneDataCallback.accept(item);
    }

    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        // Throws on every call; execute builds its own flow and does not call this.
        throw new UnsupportedOperationException();
    }

    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ExtractImgTool.currentEit = this;
        // A fresh wrapper bound to this instance, so its info-and-above messages also reach this
        // tool's execution log.
        logger = new ExtractImgLog(this);

        invokeExcuteLog("开始处理栅格瓦片导出数据：" + inputDataParam.getName());
        try {
            // A parameter of any other IToolParam type throws ClassCastException here, which the
            // outer catch turns into a failed result.
            ExtractImgParam jsonParas = (ExtractImgParam) executeParam;

            String gridConfig = jsonParas.getGridConfig();
            String taskName = jsonParas.getTaskName();
            String consumerConfig = jsonParas.getConsumerConfig();
            String saveType = jsonParas.getSaveType();
            String controlId = jsonParas.getControlId();
            String exportSize = jsonParas.getExportSize();
            // Registers the export task through the first instance's service; the arguments are
            // passed in a different order from the getter calls above.
            originalEit.controlService.add(gridConfig, taskName, exportSize, saveType, controlId, consumerConfig);
            // The first status check happens ten seconds after the task is added.
            Thread.sleep(10000);
            // wait until no task is working or waiting
            while (!getTaskStatus()) {
                try {
                    // A failure while sleeping is logged and polling continues, so only a
                    // status-check exception leaves the loop early.
                    Thread.sleep(10000);
                } catch (Exception e) {
                    log.error("", e);
                }
            }
            // The abort flag is read only after the queue empties; an abort requested earlier does
            // not end the polling loop.
            if (!isAborted()) {
                invokeExcuteLog(String.format("[%s]栅格瓦片导出完成 ", inputDataParam.getName()));
                executeResult.setSuccess(true);
            } else {
                executeResult.setSuccess(false);
            }

        } catch (Exception e) {
            // Exceptions from the cast, the add call, the first sleep or a status check all land
            // here with success set to false.
            invokeExcuteLog(String.format("[%s]栅格瓦片导出失败", inputDataParam.getName()), e);
            executeResult.setSuccess(false);
        } finally {
            // Clearing in finally means a failed or aborted run never leaves currentEit pointing
            // at this instance.
            ExtractImgTool.currentEit = null;
        }

        return executeResult;
    }

    private boolean getTaskStatus() throws Exception {
        // Returns true only when the DAO reports neither a working task nor a first waiting task;
        // either id being non-null keeps execute polling.
        String workingTaskId = originalEit.controlDao.getWorkingTask();
        String waitingTaskId = originalEit.controlDao.getFirstWaitingTask();
        if (workingTaskId == null && waitingTaskId == null) {
            return true;
        }
        return false;
    }
}
