/*
 * Check scheme whose tools are a list of CheckToolDTO, while DgtCheckScheme keeps them as one JSON
 * string.
 */
package com.garralin.dgt.check.dto;

import java.util.List;

import lombok.Data;

/**
 * @Description: 质检方案
 */
@Data
public class CheckSchemeDTO {
    private String id;
    private String name;
    private String group;
    private String fileModelId;
    private String category;
    private List<CheckToolDTO> tools;
}
