// Stand-in for a node of the vendor framework's file model (the JSON in tbdm_filemodel.content).
package com.garralin.adf.dms.config.filemodel;

import lombok.Data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@Data
public class FileModelNode {
    private String name;
    /** "folder" or "file". */
    private String type;
    /** Regular expression on the entry name, case-insensitive. */
    private String pattern;
    private boolean required;
    private List<String> properties = new ArrayList<>();
    private List<FileModelNode> children = new ArrayList<>();

    boolean matches(File f) {
        return ("folder".equals(type) ? f.isDirectory() : f.isFile())
                && Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(f.getName()).matches();
    }
}
