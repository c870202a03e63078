package com.garralin.dgt.tile.terrain.param;

import lombok.Data;

/**
 * DEM values in [startValue, endValue] are replaced by matchValue.
 */
@Data
public class DemValueMatch {

    /**
     * Both ends inclusive, so start = end = v replaces exactly v.
     */
    private double startValue;

    private double endValue;

    private double matchValue;
}
