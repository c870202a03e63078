// Stand-in for the vendor framework's field type enum (the real one cannot be had).
package com.garralin.adf.gis.geodb.field;

public enum FieldType {
    Unknown(0), Short(1), Int(2), Long(3), Float(4), Double(5), Decimal(6), String(7), Text(8),
    DateTime(9), Blob(10), OID(11), Shape(12);

    private final int value;

    FieldType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FieldType getByValue(Integer value) {
        for (FieldType t : values()) {
            if (value != null && t.value == value) {
                return t;
            }
        }
        return Unknown;
    }
}
