// Stand-in for the vendor framework's ExtentDTO (the real one cannot be had).
package com.garralin.adf.dms.common.dto;

import lombok.Data;

@Data
public class ExtentDTO {
    private double xmin;
    private double xmax;
    private double ymin;
    private double ymax;
}
