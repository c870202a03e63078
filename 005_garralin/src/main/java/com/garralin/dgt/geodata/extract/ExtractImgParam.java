/*
 * Carries the six text settings of one image export run. ExtractImgTool.execute casts its
 * IToolParam to this type and passes every value unchanged to the control service's add call.
 * Nothing is parsed or checked here, so a null or malformed value reaches that service as it is.
 */
package com.garralin.dgt.geodata.extract;

import com.garralin.dgt.frame.tools.IToolParam;

public class ExtractImgParam implements IToolParam {
    private String consumerConfig;
    private String controlId;
    private String exportSize;
    private String gridConfig;
    private String saveType;
    private String taskName;

    public String getConsumerConfig() {
        return consumerConfig;
    }

    public void setConsumerConfig(String consumerConfig) {
        this.consumerConfig = consumerConfig;
    }

    public String getControlId(){
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getExportSize() {
        return exportSize;
    }

    public void setExportSize(String exportSize) {
        this.exportSize = exportSize;
    }

    public String getGridConfig() {
        return gridConfig;
    }

    public void setGridConfig(String gridConfig) {
        this.gridConfig = gridConfig;
    }

    public String getSaveType() {
        return saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
