// Stand-in for the vendor framework's level of detail (the real one cannot be had).
package com.garralin.adf.gis.tile.meta;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LODInfo {
    private Integer levelID;
    /** world units per pixel */
    private double resolution;
    private double scale;
}
