// Stand-in for the vendor framework's FieldDTO (the real one cannot be had).
package com.garralin.adf.dms.common.dto;

import lombok.Data;

@Data
public class FieldDTO {
    private String name;
    private String aliasName;
    /** A FieldType value. */
    private Integer fieldType;
    private Integer length;
}
