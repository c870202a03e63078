/*
 * Label settings holding only a Constants.LabelType, which stays null until setType is called.
 */
package com.garralin.dgt.geodata.annosimplify.config.layer;

import com.garralin.dgt.geodata.annosimplify.Constants;

public class Label {
    private Constants.LabelType type;
    public Constants.LabelType getType() {
        return type;
    }
    public void setType(Constants.LabelType type) {
        this.type = type;
    }
}
