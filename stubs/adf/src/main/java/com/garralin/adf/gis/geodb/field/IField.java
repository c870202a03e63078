// Stand-in for the vendor framework's field definition contract (the real one cannot be had).
package com.garralin.adf.gis.geodb.field;

public interface IField {
    String getName();

    void setName(String name);

    String getAliasName();

    void setAliasName(String aliasName);

    FieldType getFieldType();

    void setFieldType(FieldType fieldType);

    Integer getLength();

    void setLength(Integer length);

    Integer getScale();

    void setScale(Integer scale);

    Boolean getNullable();

    void setNullable(Boolean nullable);

    Object getDefaultValue();

    IField clone();
}
