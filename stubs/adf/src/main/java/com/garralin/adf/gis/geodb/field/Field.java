// Stand-in for the vendor framework's attribute field definition (the real one cannot be had).
package com.garralin.adf.gis.geodb.field;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Field implements IField, Cloneable {
    private String name;
    private String aliasName;
    private FieldType fieldType;
    private Integer length = 0;
    private Integer scale = 0;
    private Boolean nullable = true;
    private Object defaultValue;

    public Field(String name, String aliasName, FieldType fieldType) {
        this(name, aliasName, fieldType, 0);
    }

    public Field(String name, String aliasName, FieldType fieldType, int length) {
        this(name, aliasName, fieldType, length, 0, true, null);
    }

    public Field(String name, String aliasName, FieldType fieldType, int length, int scale, Boolean nullable, Object defaultValue) {
        this.name = name;
        this.aliasName = aliasName;
        this.fieldType = fieldType;
        this.length = length;
        this.scale = scale;
        this.nullable = nullable;
        this.defaultValue = defaultValue;
    }

    @Override
    public Field clone() {
        try {
            return (Field) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
