package com.garralin.dgt.geodata.check;

import com.garralin.dgt.frame.tools.IToolParam;

/**
 * Tool parameter: the file model that the data package is scanned with, and the data template
 * its geodatabases are compared against.
 */
public class EntityDataCheckParam implements IToolParam {

    /**
     * Both ids are plain strings that stay null until set; nothing here checks them.
     */
    private String modelId;

    private String templateId;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
