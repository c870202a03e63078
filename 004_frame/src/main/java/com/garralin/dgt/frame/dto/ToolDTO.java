/*
 * Tool tree node: a tool row plus its parameter format and child nodes; equality ignores the
 * inherited fields.
 */
package com.garralin.dgt.frame.dto;

import java.util.List;

import com.garralin.dgt.frame.entity.DgtTool;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 工具树节点
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ToolDTO extends DgtTool {
    private String paramFormat;
    private List<ToolDTO> subTools;
}
