/*
 * Lists three unit kinds: meters, decimal degrees, and unknown units.
 */
package com.garralin.dgt.geodata.vct;

public enum esriUnits {
    esriMeters, esriDecimalDegrees, esriUnknownUnits
}
