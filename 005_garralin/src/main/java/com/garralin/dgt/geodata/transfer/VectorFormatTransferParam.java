/*
 * Holds the source and target vector formats for a format-conversion tool as plain mutable fields.
 * There is no validation, so either format may be null until it is set.
 */
package com.garralin.dgt.geodata.transfer;

import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;

public class VectorFormatTransferParam implements IToolParam {
    private VectorFormatEnum sourceFormat;
    private VectorFormatEnum targetFormat;

    public VectorFormatEnum getSourceFormat() {
        return sourceFormat;
    }

    public void setSourceFormat(VectorFormatEnum sourceFormat) {
        this.sourceFormat = sourceFormat;
    }

    public VectorFormatEnum getTargetFormat() {
        return targetFormat;
    }

    public void setTargetFormat(VectorFormatEnum targetFormat) {
        this.targetFormat = targetFormat;
    }
}
