/*
 * Settings read by BasicGeoCodingTool.execute; Lombok @Data generates accessors, and overwrite
 * defaults to true.
 */
package com.garralin.dgt.onecode.tool;

import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Data;

@Data
public class BasicGeoCodingToolParam implements IToolParam {
    private String dlmcField;
    private String dataYear;
    private String bizCode;
    private String graphDbKey;
    private Boolean overwrite = true;
}
