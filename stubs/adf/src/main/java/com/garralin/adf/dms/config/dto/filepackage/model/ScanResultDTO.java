// Stand-in for the vendor framework's ScanResultDTO (summary of a file-model scan).
package com.garralin.adf.dms.config.dto.filepackage.model;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ScanResultDTO {
    private int dataCount;
    private int invalidCount;
    private List<ScanResultItemDTO> scanResultItems = new ArrayList<>();
}
