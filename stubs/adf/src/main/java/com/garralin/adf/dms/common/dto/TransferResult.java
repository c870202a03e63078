// Stand-in for the vendor framework's TransferResult (the real one cannot be had).
package com.garralin.adf.dms.common.dto;

import lombok.Data;

@Data
public class TransferResult {
    private boolean success;
    private String errorMessage;
    private long totalCount;
    private long successCount;
    private long failCount;
}
