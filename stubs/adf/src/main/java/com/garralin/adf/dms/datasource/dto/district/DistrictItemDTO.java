// Stand-in for the vendor framework's DistrictItemDTO (the real one cannot be had): one administrative division.
package com.garralin.adf.dms.datasource.dto.district;

import java.util.List;

import lombok.Data;

@Data
public class DistrictItemDTO {
    private Long id;
    private Long pid;
    private String code;
    private String name;
    private List<DistrictItemDTO> children;
}
