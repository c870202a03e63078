/*
 * Declares the check-tool entry point that takes a stored data unit along with the usual inputs.
 */
package com.garralin.dgt.check.tools;

import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.dgt.frame.tools.ITool;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

/**
 * 检查工具接口（继承tools工具）
 *
 */
public interface ICheckTool extends ITool {

    /**
     * CheckToolBase ignores both batch params and works only from fileData's vector files.
     */
    ExecuteResult execute(DataParam batchInputData, DataParam batchOutputData, IToolParam otherInputParam, DmFileData fileData);
}
