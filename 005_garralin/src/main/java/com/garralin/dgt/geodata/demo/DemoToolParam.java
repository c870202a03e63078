/*
 * Tool parameter listing input file paths; when the list is non-null, DemoTool emits one striping
 * result per path.
 */
package com.garralin.dgt.geodata.demo;

import com.garralin.dgt.frame.tools.IToolParam;

import java.util.List;

public class DemoToolParam implements IToolParam {
    private List<String> inFileList;

    public List<String> getInFileList() {
        return inFileList;
    }

    public void setInFileList(List<String> inFileList) {
        this.inFileList = inFileList;
    }
}
