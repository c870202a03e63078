/*
 * Request body for a new flow, e.g. toolIds
 * "VectorFormatTransferTool,VectorSpatialRefTransferTool" as ToolControllerTest sends it.
 */
package com.garralin.dgt.frame.dto;

import lombok.Data;

/**
 * @Description: 工具流程创建对象，toolIds 为逗号分隔的工具id
 */
@Data
public class ToolFlowCreateDTO {
    private String name;
    private String group;
    private String category;
    private String toolIds;
}
