// Stand-in for the vendor framework's SysParamDTO (the real one cannot be had): one system parameter.
package com.garralin.adf.dms.config.dto.sysparam;

import lombok.Data;

@Data
public class SysParamDTO {
    private String key;
    private String value;
}
