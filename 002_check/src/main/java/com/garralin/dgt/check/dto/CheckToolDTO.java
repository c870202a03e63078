/*
 * Check tool plus its parameter text and child nodes; equals and hashCode use only these two
 * fields, not the inherited ones.
 */
package com.garralin.dgt.check.dto;

import com.garralin.dgt.check.entity.DgtCheckTool;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 质检工具树节点，也是质检方案中的工具
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CheckToolDTO extends DgtCheckTool {
    private String toolParam;
    private List<CheckToolDTO> subTools;
}
