// Stand-in for the vendor framework's DmFileData (one scanned data package).
package com.garralin.adf.dms.config.entity;

import com.garralin.adf.dms.config.filemodel.FileDataUnit;
import lombok.Data;

import java.util.List;

@Data
public class DmFileData {
    private String dataName;
    private String srcMainPath;
    private List<FileDataUnit> files;
}
