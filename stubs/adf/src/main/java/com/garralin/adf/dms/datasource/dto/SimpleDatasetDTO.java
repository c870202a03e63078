// Stand-in for the vendor framework's SimpleDatasetDTO (the real one cannot be had).
package com.garralin.adf.dms.datasource.dto;

import lombok.Data;

@Data
public class SimpleDatasetDTO {
    private String name;
}
