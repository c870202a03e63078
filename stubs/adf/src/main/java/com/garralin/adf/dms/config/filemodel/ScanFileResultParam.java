// Stand-in for the vendor framework's ScanFileResultParam (scan result of one package).
package com.garralin.adf.dms.config.filemodel;

import com.garralin.adf.dms.config.entity.DmFileData;
import lombok.Data;

@Data
public class ScanFileResultParam {
    private String mainFilePath;
    private Boolean scanResult;
    private DmFileData data;
}
