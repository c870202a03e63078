/*
 * Holds the two flags of the Z/M tool, which ask it to drop Z values and M values. Both are false
 * unless set.
 */
package com.garralin.dgt.geodata.clean.vector;

import com.garralin.dgt.frame.tools.IToolParam;

public class ZmValueHandleParam implements IToolParam {
    private boolean removeZ;
    private boolean removeM;

    public boolean isRemoveZ() {
        return removeZ;
    }

    public void setRemoveZ(boolean removeZ) {
        this.removeZ = removeZ;
    }

    public boolean isRemoveM() {
        return removeM;
    }

    public void setRemoveM(boolean removeM) {
        this.removeM = removeM;
    }
}
