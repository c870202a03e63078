package com.garralin.dgt.check.tools.file;

import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultItemDTO;
import com.garralin.dgt.frame.tools.IToolParam;

/**
 * Parameter of a file-model check in a scheme: the scheme's file model and the scan result of the
 * data unit being checked.
 */
public class FileModelCheckParam implements IToolParam {
    /**
     * Shares its simple name with geodata.check.FileModelCheckParam, which has only modelId, so
     * the import decides which one is meant.
     */
    private String modelId;

    private ScanResultItemDTO scanResultItem;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public ScanResultItemDTO getScanResultItem() {
        return scanResultItem;
    }

    /**
     * Kept as given, not copied.
     */
    public void setScanResultItem(ScanResultItemDTO scanResultItem) {
        this.scanResultItem = scanResultItem;
    }
}
