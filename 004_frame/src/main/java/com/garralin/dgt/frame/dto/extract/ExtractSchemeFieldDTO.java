/*
 * Maps one source field to a target field; mappingType is the text "0" or "1".
 */
package com.garralin.dgt.frame.dto.extract;

import lombok.Data;

/**
 * @Description: 字段映射，mappingType：0 字典编码，1 SQL
 */
@Data
public class ExtractSchemeFieldDTO {
    private String srcFieldName;
    private String targetFieldName;
    private String mappingType;
    private String mappingCode;
}
