/*
 * Lombok @Data holder of a tool record: its parent id, class name strings, type, and enable and
 * canFlow flags.
 */
package com.garralin.dgt.frame.entity;

import lombok.Data;

/**
 * @Description: 工具（tbdgt_tool）
 */
@Data
public class DgtTool {
    private String id;
    private String pid;
    private String name;
    private String className;
    private String paramClassName;
    private Integer type;
    private Short enable;
    private Short canFlow;
}
