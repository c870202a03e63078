package com.garralin.dgt.geodata.annosimplify;

import com.garralin.dgt.frame.tools.IToolParam;

/**
 * 注记抽稀参数: the thinning config as an XML string.
 */
public class AnnoSimplifyParam implements IToolParam {
    /**
     * Held as raw text; nothing here parses or checks it.
     */
    private String xml;

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
