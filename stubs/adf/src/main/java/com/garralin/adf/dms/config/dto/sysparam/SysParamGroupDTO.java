// Stand-in for the vendor framework's SysParamGroupDTO (the real one cannot be had): the parameters of one group.
package com.garralin.adf.dms.config.dto.sysparam;

import java.util.List;

import lombok.Data;

@Data
public class SysParamGroupDTO {
    private String key;
    private List<SysParamDTO> params;
}
