/*
 * Check tool row from tbdgt_checktool; CheckToolDTO extends it with a parameter text and child
 * nodes.
 */
package com.garralin.dgt.check.entity;

import lombok.Data;

/**
 * @Description: 质检工具（tbdgt_checktool）
 */
@Data
public class DgtCheckTool {
    private String id;
    private String pid;
    private String name;
    private String className;
    private String paramClassName;
    private Integer type;
    private Short enable;
    private Short canFlow;
}
