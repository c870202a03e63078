/*
 * Plain settings holder that AnnoWrapLineTool.execute casts its tool parameter to: the source
 * annotation field name, the target field name, and maxLength, the width in Chinese characters
 * (maxLength * 2 GBK bytes) up to which text stays on one line.
 */
package com.garralin.dgt.geodata.anno;

import com.garralin.dgt.frame.tools.IToolParam;

public class AnnoWrapLineParam implements IToolParam {
    private String annoField;
    private String newAnnoField;
    private Integer maxLength;

    public String getAnnoField() {
        return annoField;
    }
    public void setAnnoField(String annoField) {
        this.annoField = annoField;
    }
    public String getNewAnnoField() {
        return newAnnoField;
    }
    public void setNewAnnoField(String newAnnoField) {
        this.newAnnoField = newAnnoField;
    }
    public Integer getMaxLength() {
        return maxLength;
    }
    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }
}
