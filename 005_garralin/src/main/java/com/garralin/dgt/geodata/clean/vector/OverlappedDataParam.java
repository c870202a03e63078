/*
 * Tool parameter holding a single repair flag; Lombok generates its getter and setter.
 */
package com.garralin.dgt.geodata.clean.vector;

import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OverlappedDataParam implements IToolParam {

    private boolean repair;
}
