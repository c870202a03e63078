/*
 * Enumerations whose names GridManager joins as type_unit_base to pick the grid bean.
 */
package com.garralin.imgexport.model.tile.grid;

public class GridUnitManager {
    public enum GridUnit {
        degrees,
        meter;
    }

    public enum GridBase{
        base256,
        base512,
        base1024,
        base32768;
    }

    public enum GridType{
        tdt;
    }
}
