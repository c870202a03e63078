/*
 * Id, name and type of an extract scheme, without its layers.
 */
package com.garralin.dgt.frame.dto.extract;

import lombok.Data;

/**
 * @Description: 提取方案（简要）
 */
@Data
public class ExtractSchemeSimpleDTO {
    private String id;
    private String name;
    private String type;
}
