// Stand-in for the vendor framework's FileDataUnit (one file of a package matched to a model node).
package com.garralin.adf.dms.config.filemodel;

import lombok.Data;

import java.util.List;

@Data
public class FileDataUnit {
    private String fileSourceLocation;
    /** "/"-joined names of the model nodes from the root to the matching node. */
    private String packagePath;
    private List<String> properties;
}
