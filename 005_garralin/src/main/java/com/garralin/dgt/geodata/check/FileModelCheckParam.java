package com.garralin.dgt.geodata.check;

import com.garralin.dgt.frame.tools.IToolParam;

/**
 * Tool parameter: the file model that the folder is scanned with.
 */
public class FileModelCheckParam implements IToolParam {

    /**
     * Same simple name as check.tools.file.FileModelCheckParam, which also carries a scan result.
     */
    private String modelId;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}
