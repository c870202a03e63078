/*
 * Maps field type names to the int codes exchanged with native code, using a class-based enum of
 * fixed constants. Each constant's value comes from a running counter that the constructors
 * advance. swigToEnum turns a native code back into a constant, first by array index and then by a
 * linear search.
 */
package com.garralin.atlas.ghpc;

// ----------------------------------------------------------------------------
// 定义字段类型枚举值
// ----------------------------------------------------------------------------
public final class HPCFieldType {
    /**
     * The explicit 0 starts the count; the constants that follow take 1 through 13 in order,
     * ending with HPCInteger64List at 13.
     */
    public final static HPCFieldType HPCInteger = new HPCFieldType("HPCInteger", 0);
    public final static HPCFieldType HPCIntegerList = new HPCFieldType("HPCIntegerList");
    public final static HPCFieldType HPCReal = new HPCFieldType("HPCReal");
    public final static HPCFieldType HPCRealList = new HPCFieldType("HPCRealList");
    public final static HPCFieldType HPCString = new HPCFieldType("HPCString");
    public final static HPCFieldType HPCStringList = new HPCFieldType("HPCStringList");
    public final static HPCFieldType HPCWideString = new HPCFieldType("HPCWideString");
    public final static HPCFieldType HPCWideStringList = new HPCFieldType("HPCWideStringList");
    public final static HPCFieldType HPCBinary = new HPCFieldType("HPCBinary");
    public final static HPCFieldType HPCDate = new HPCFieldType("HPCDate");
    public final static HPCFieldType HPCTime = new HPCFieldType("HPCTime");
    public final static HPCFieldType HPCDateTime = new HPCFieldType("HPCDateTime");
    public final static HPCFieldType HPCInteger64 = new HPCFieldType("HPCInteger64");
    public final static HPCFieldType HPCInteger64List = new HPCFieldType("HPCInteger64List");
    /**
     * Set explicitly to 13, the same code as HPCInteger64List, so swigToEnum(13) returns
     * HPCInteger64List from the fast path and never this constant.
     */
    public final static HPCFieldType HPCMaxType = new HPCFieldType("HPCMaxType", 13);

    public final int swigValue() {
        return this.swigValue;
    }

    public String toString() {
        return this.swigName;
    }

    public static HPCFieldType swigToEnum(int swigValue) {
        // Fast path for when the code equals its array index; for example, 4 hits HPCString at
        // index 4. The code 14 is within the 15-entry array, but index 14 holds value 13, so it
        // falls through to the scan, finds nothing and throws.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }

        for(int i = 0; i < swigValues.length; ++i) {
            if (swigValues[i].swigValue == swigValue) {
                return swigValues[i];
            }
        }

        throw new IllegalArgumentException("No enum " + HPCFieldType.class + " with value " + swigValue);
    }

    private HPCFieldType(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private HPCFieldType(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    /**
     * Takes another constant's value as an alias and continues numbering after it.
     */
    private HPCFieldType(String swigName, HPCFieldType swigEnum) {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue + 1;
    }

    private static HPCFieldType[] swigValues = new HPCFieldType[]{HPCInteger
    , HPCIntegerList
    , HPCReal
    , HPCRealList
    , HPCString
    , HPCStringList
    , HPCWideString
    , HPCWideStringList
    , HPCBinary
    , HPCDate
    , HPCTime
    , HPCDateTime
    , HPCInteger64
    , HPCInteger64List
    , HPCMaxType};
    /**
     * Static fields initialize in source order, so this runs after all constants exist and only
     * resets the counter. The numbering above relied on the field's default 0 and on HPCInteger's
     * explicit 0.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
}
