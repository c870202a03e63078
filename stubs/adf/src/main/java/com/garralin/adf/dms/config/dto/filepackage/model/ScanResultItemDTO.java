// Stand-in for the vendor framework's ScanResultItemDTO (one package in a scan summary).
package com.garralin.adf.dms.config.dto.filepackage.model;

import lombok.Data;

@Data
public class ScanResultItemDTO {
    private String mainFilePath;
    private String checkStatus;
}
