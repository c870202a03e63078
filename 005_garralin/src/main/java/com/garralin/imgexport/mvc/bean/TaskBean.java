/*
 * Holds one export task's settings and run status: its name, save type, export size, grid and
 * consumer configuration, the active, complete and error flags, start and completion times, and a
 * result text. ControlAction.list returns a list of these, and ITaskDao declares add, update, get
 * and remove operations on them.
 */
package com.garralin.imgexport.mvc.bean;

import com.garralin.imgexport.model.tile.GridConfigModel;
import com.garralin.imgexport.mvc.bean.consumer.ConsumerConfigBean;
import com.garralin.imgexport.redis.SaveTypeEnum;

public class TaskBean {
    private String id;
    private String taskName;
    /**
     * Held as an enum, while ControlAction.add receives saveType as a plain string and passes it
     * on.
     */
    private SaveTypeEnum saveType;
    /**
     * A primitive int that defaults to 0, while ControlAction.add receives exportSize as a string.
     */
    private int exportSize;
    /**
     * active, complete and withError are Boolean objects, so each may be null until it is set, and
     * callers that unbox them must handle that case.
     */
    private Boolean active;
    private Boolean complete;
    private Boolean withError;
    /**
     * startTime and completedTime default to 0 when they are never set. This class does not fix
     * their unit.
     */
    private long startTime;
    private long completedTime;
    private String result;
    private String controlId;

    /**
     * Kept as a typed model, while the /add endpoint receives gridConfig as a raw string.
     */
    private GridConfigModel gridConfigModel;

    /**
     * Kept as a bean, while /add receives consumerConfig as a raw string.
     */
    private ConsumerConfigBean consumerConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public ConsumerConfigBean getConsumerConfig() {
        return consumerConfig;
    }

    public void setConsumerConfig(ConsumerConfigBean consumerConfig) {
        this.consumerConfig = consumerConfig;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public Boolean getWithError() {
        return withError;
    }

    public void setWithError(Boolean withError) {
        this.withError = withError;
    }

    public GridConfigModel getGridConfigModel() {
        return gridConfigModel;
    }

    public void setGridConfigModel(GridConfigModel gridConfigModel) {
        this.gridConfigModel = gridConfigModel;
    }

    public SaveTypeEnum getSaveType() {
        return saveType;
    }

    public void setSaveType(SaveTypeEnum saveType) {
        this.saveType = saveType;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public int getExportSize() {
        return exportSize;
    }

    public void setExportSize(int exportSize) {
        this.exportSize = exportSize;
    }
}
