/*
 * Turns a batch of input into per-item striping results handed to a callback, and simulates
 * running the tool by sleeping. With a DemoToolParam holding a file list, one result is emitted
 * per path. Otherwise a single result is named from the input data. execute only waits and returns
 * an empty ExecuteResult.
 */
package com.garralin.dgt.geodata.demo;

import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.util.function.Consumer;

public class DemoTool extends ToolBase {

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        if (toolParam instanceof DemoToolParam) {
            DemoToolParam demoToolParam = (DemoToolParam) toolParam;
            // A non-null list takes this branch and returns, even when it is empty. An empty list
            // therefore yields no callbacks and skips the single-result fallback below.
            if (demoToolParam.getInFileList() != null) {
                for (String filePath : demoToolParam.getInFileList()) {
                    DataStripingResult dataStripingResult = new DataStripingResult();
                    dataStripingResult.setName(FileUtil.getFileNameWithoutExtension(filePath));
                    // Every per-file result shares the same batch input, output and parameter
                    // objects; only the name differs.
                    dataStripingResult.setInputData(batchInputData);
                    dataStripingResult.setOutputData(batchOutputData);
                    dataStripingResult.setToolExecuteParam(toolParam);
                    oneDataCallback.accept(dataStripingResult);
                }
                return;
            }
        }


        String name = batchInputData.getName();
        // The input's own name wins. The file name without extension is used only when that name
        // is empty, and throws when the file path is empty as well.
        if (StringUtil.isEmpty(name)) {
            if (StringUtil.isEmpty(batchInputData.getFilePath())) {
                throw new RuntimeException("输入数据参数不正确");
            } else {
                name = FileUtil.getFileNameWithoutExtension(batchInputData.getFilePath());
            }
        }
        DataStripingResult dataStripingResult = new DataStripingResult();
        dataStripingResult.setName(name);
        dataStripingResult.setInputData(batchInputData);
        dataStripingResult.setOutputData(batchOutputData);
        dataStripingResult.setToolExecuteParam(toolParam);
        oneDataCallback.accept(dataStripingResult);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        return null;
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        //模拟分析，sleep20-50秒
        try {
            // Math.random() lies in [0,1), so the cast gives whole seconds from 20 to 49; for
            // example 0.5 gives 35, a 35000 ms sleep.
            int sleep = (int) (Math.random() * 30 + 20);
            Thread.sleep(1000 * sleep);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return executeResult;
    }
}
