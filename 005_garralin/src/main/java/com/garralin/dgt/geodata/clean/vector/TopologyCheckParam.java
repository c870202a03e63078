/*
 * Parameter holder for a tool: carries one repair flag, defaulting to false, with no other
 * settings or logic.
 */
package com.garralin.dgt.geodata.clean.vector;

import com.garralin.dgt.frame.tools.IToolParam;

public class TopologyCheckParam implements IToolParam {
    private boolean repair;


    public boolean isRepair() {
        return repair;
    }

    public void setRepair(boolean repair) {
        this.repair = repair;
    }
}
