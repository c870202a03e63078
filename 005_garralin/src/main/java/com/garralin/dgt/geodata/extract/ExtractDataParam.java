/*
 * Tool parameter for extraction, carrying the extract scheme, the path of a range file and whether
 * to clip.
 */
package com.garralin.dgt.geodata.extract;

import com.garralin.dgt.frame.dto.extract.ExtractSchemeDTO;
import com.garralin.dgt.frame.tools.IToolParam;

public class ExtractDataParam implements IToolParam {
    private ExtractSchemeDTO extractScheme;
    private String rangeFile;
    /**
     * A boxed Boolean, so it stays null when never set and a caller unboxing it must handle that
     * case.
     */
    private Boolean clip;

    public ExtractSchemeDTO getExtractScheme() {
        return extractScheme;
    }

    public void setExtractScheme(ExtractSchemeDTO extractScheme) {
        this.extractScheme = extractScheme;
    }

    public String getRangeFile() {
        return rangeFile;
    }

    public void setRangeFile(String rangeFile) {
        this.rangeFile = rangeFile;
    }

    public Boolean getClip() {
        return clip;
    }

    public void setClip(Boolean clip) {
        this.clip = clip;
    }
}
