/*
 * Holds the expected invalid values for the invalid-value check as text.
 */
package com.garralin.dgt.check.tools.raster;

import com.garralin.dgt.frame.tools.IToolParam;

public class RasterInvalidValueCheckParam implements IToolParam {
    // 逗号分隔
    public String invalidValue;

    /**
     * Blank text means the raster must declare no invalid value.
     */
    public String getInvalidValue() {
        return invalidValue;
    }

    public void setInvalidValue(String invalidValue) {
        this.invalidValue = invalidValue;
    }
}
