/*
 * Wraps a native field definition by pointer and forwards each call to AtlasGhpcJNI; the
 * definition covers name, type, width, precision, default, and the ignored and nullable flags. The
 * two public constructors create owning wrappers, while ogr_to_hpc and GetOgrFieldDefn return
 * non-owning ones, or null for a zero pointer. Types cross as ints through HPCFieldType.swigValue
 * and swigToEnum, and yes/no flags are exchanged as int rather than boolean.
 */
package com.garralin.atlas.ghpc;

/**
 * Class for describing a field of a feature.
 * 描述要素的字段
 */
public class HPCFieldDefn {
    /**
     * Native address; it is 0 after delete(), and getCPtr also gives 0 for a null wrapper.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected HPCFieldDefn(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(HPCFieldDefn obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Returns the pointer and marks it unowned before delete(), so delete() only zeroes the field.
     * Throws for a borrowed wrapper and gives 0 for null.
     */
    protected static long swigRelease(HPCFieldDefn obj) {
        long ptr = 0L;
        if (obj != null) {
            if (!obj.swigCMemOwn) {
                throw new RuntimeException("Cannot release ownership as memory is not owned");
            }

            ptr = obj.swigCPtr;
            obj.swigCMemOwn = false;
            obj.delete();
        }
        return ptr;
    }

    protected void finalize() {
        this.delete();
    }

    /**
     * Synchronized, and it clears the flag before the native free, so delete() and finalize()
     * cannot free the same pointer twice; zeroing the pointer makes further calls no-ops.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                AtlasGhpcJNI.delete_HPCFieldDefn(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public void SetOgrFieldDefn(SWIGTYPE_p_OGRFieldDefn pfieldDefn) {
        AtlasGhpcJNI.HPCFieldDefn_SetOgrFieldDefn(this.swigCPtr, this, SWIGTYPE_p_OGRFieldDefn.getCPtr(pfieldDefn));
    }

    public SWIGTYPE_p_OGRFieldDefn GetOgrFieldDefn() {
        long cPtr = AtlasGhpcJNI.HPCFieldDefn_GetOgrFieldDefn(this.swigCPtr, this);
        return cPtr == 0L ? null : new SWIGTYPE_p_OGRFieldDefn(cPtr, false);
    }

    public static HPCFieldDefn ogr_to_hpc(SWIGTYPE_p_p_OGRFieldDefn pfieldDefn) {
        long cPtr = AtlasGhpcJNI.HPCFieldDefn_ogr_to_hpc(SWIGTYPE_p_p_OGRFieldDefn.getCPtr(pfieldDefn));
        // The result is borrowed: delete() on it clears only the Java pointer.
        return cPtr == 0L ? null : new HPCFieldDefn(cPtr, false);
    }

    public static void DestoryFieldDefn(HPCFieldDefn pfieldDefn) {
        // A null argument sends pointer 0, and the wrapper passed in keeps its pointer.
        AtlasGhpcJNI.HPCFieldDefn_DestoryFieldDefn(getCPtr(pfieldDefn), pfieldDefn);
    }

    public HPCFieldDefn() {
        this(AtlasGhpcJNI.new_HPCFieldDefn__SWIG_0(), true);
    }

    public HPCFieldDefn(String name, HPCFieldType type) {
        // type.swigValue() is evaluated before the native call, so a null type throws
        // NullPointerException before any native object is made.
        this(AtlasGhpcJNI.new_HPCFieldDefn__SWIG_1(name, type.swigValue()), true);
    }

    public void SetName(String name) {
        AtlasGhpcJNI.HPCFieldDefn_SetName(this.swigCPtr, this, name);
    }

    public String GetNameRef() {
        return AtlasGhpcJNI.HPCFieldDefn_GetNameRef(this.swigCPtr, this);
    }

    public HPCFieldType GetType() {
        // HPCFieldType.swigToEnum maps the native int: a value with no constant throws
        // IllegalArgumentException, and 13 comes back as HPCInteger64List.
        return HPCFieldType.swigToEnum(AtlasGhpcJNI.HPCFieldDefn_GetType(this.swigCPtr, this));
    }

    public void SetType(HPCFieldType eTypeIn) {
        AtlasGhpcJNI.HPCFieldDefn_SetType(this.swigCPtr, this, eTypeIn.swigValue());
    }

    public int GetWidth() {
        return AtlasGhpcJNI.HPCFieldDefn_GetWidth(this.swigCPtr, this);
    }

    public void SetWidth(int nWidthIn) {
        AtlasGhpcJNI.HPCFieldDefn_SetWidth(this.swigCPtr, this, nWidthIn);
    }

    public int GetPrecision() {
        return AtlasGhpcJNI.HPCFieldDefn_GetPrecision(this.swigCPtr, this);
    }

    public void SetPrecision(int nPrecisionIn) {
        AtlasGhpcJNI.HPCFieldDefn_SetPrecision(this.swigCPtr, this, nPrecisionIn);
    }

    public void SetDefault(String name) {
        AtlasGhpcJNI.HPCFieldDefn_SetDefault(this.swigCPtr, this, name);
    }

    public String GetDefault() {
        return AtlasGhpcJNI.HPCFieldDefn_GetDefault(this.swigCPtr, this);
    }

    public int IsDefaultDriverSpecific() {
        return AtlasGhpcJNI.HPCFieldDefn_IsDefaultDriverSpecific(this.swigCPtr, this);
    }

    public int IsIgnored() {
        return AtlasGhpcJNI.HPCFieldDefn_IsIgnored(this.swigCPtr, this);
    }

    public void SetIgnored(int bIgnoreIn) {
        // Takes an int flag rather than a boolean, matching the int returned by IsIgnored.
        AtlasGhpcJNI.HPCFieldDefn_SetIgnored(this.swigCPtr, this, bIgnoreIn);
    }

    public int IsNullable() {
        return AtlasGhpcJNI.HPCFieldDefn_IsNullable(this.swigCPtr, this);
    }

    public void SetNullable(int bNullableIn) {
        AtlasGhpcJNI.HPCFieldDefn_SetNullable(this.swigCPtr, this, bNullableIn);
    }

    public int IsSame(HPCFieldDefn pfieldDefn) {
        // The other definition is unwrapped with getCPtr, so null is compared as pointer 0; the
        // result is an int, not a boolean.
        return AtlasGhpcJNI.HPCFieldDefn_IsSame(this.swigCPtr, this, getCPtr(pfieldDefn), pfieldDefn);
    }

}
