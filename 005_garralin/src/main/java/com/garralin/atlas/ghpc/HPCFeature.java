/*
 * Wraps a native feature object held as a raw pointer, and forwards each call to a static native
 * method in AtlasGhpcJNI along with that pointer and the wrapper itself. The ownership flag
 * decides whether delete(), which finalize() also reaches, frees the native object or only forgets
 * the pointer. Only the public no-argument constructor creates an owning wrapper. Each factory and
 * getter here wraps its result as non-owning and turns a zero pointer into null. Other HPC
 * wrappers are unwrapped to pointers through their getCPtr helpers.
 */
package com.garralin.atlas.ghpc;

public class HPCFeature {
    /**
     * Address of the native object; 0 means none is attached, and getCPtr also returns 0 for a
     * null wrapper.
     */
    private transient long swigCPtr;
    /**
     * When true, delete() frees the native object; it is cleared just before that free, or when
     * swigRelease hands ownership out.
     */
    protected transient boolean swigCMemOwn;

    protected HPCFeature(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(HPCFeature obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Hands the native pointer to the caller and gives up ownership. Because the flag is cleared
     * first, delete() skips the native free and only zeroes the field, so an owning wrapper at
     * pointer P ends at 0 and P is returned. Null gives 0; a non-owning wrapper throws.
     */
    protected static long swigRelease(HPCFeature obj) {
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
     * Synchronized and repeatable: after the first call the pointer is 0, so later calls do
     * nothing, including the one from finalize(). Non-owning wrappers only drop their pointer.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                AtlasGhpcJNI.delete_HPCFeature(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public void SetOgrFeature(SWIGTYPE_p_OGRFeature pf) {
        // Passing this as well keeps the wrapper reachable for the length of the native call, so
        // finalize() cannot free the pointer while it is in use; the same holds for the other
        // forwarded calls.
        AtlasGhpcJNI.HPCFeature_SetOgrFeature(this.swigCPtr, this, SWIGTYPE_p_OGRFeature.getCPtr(pf));
    }

    public SWIGTYPE_p_OGRFeature GetOgrFeature() {
        long cPtr = AtlasGhpcJNI.HPCFeature_GetOgrFeature(this.swigCPtr, this);
        return cPtr == 0L ? null : new SWIGTYPE_p_OGRFeature(cPtr, false);
    }

    public static HPCFeature ogr_to_hpc(SWIGTYPE_p_p_OGRFeature pf) {
        long cPtr = AtlasGhpcJNI.HPCFeature_ogr_to_hpc(SWIGTYPE_p_p_OGRFeature.getCPtr(pf));
        return cPtr == 0L ? null : new HPCFeature(cPtr, false);
    }

    public HPCFeatureDefn GetDefnRef() {
        long cPtr = AtlasGhpcJNI.HPCFeature_GetDefnRef(this.swigCPtr, this);
        return cPtr == 0L ? null : new HPCFeatureDefn(cPtr, false);
    }

    public int SetGeometryDirectly(HPCGeometry pgeom) {
        // The geometry wrapper is passed next to its pointer, and a null pgeom becomes pointer 0.
        return AtlasGhpcJNI.HPCFeature_SetGeometryDirectly(this.swigCPtr, this, HPCGeometry.getCPtr(pgeom), pgeom);
    }

    public HPCGeometry GetGeometryRef() {
        long cPtr = AtlasGhpcJNI.HPCFeature_GetGeometryRef(this.swigCPtr, this);
        return cPtr == 0L ? null : new HPCGeometry(cPtr, false);
    }

    public int GetGeomFieldCount() {
        return AtlasGhpcJNI.HPCFeature_GetGeomFieldCount(this.swigCPtr, this);
    }

    public int GetGeomFieldIndex(String pszName) {
        return AtlasGhpcJNI.HPCFeature_GetGeomFieldIndex(this.swigCPtr, this, pszName);
    }

    public HPCFeature Clone() {
        long cPtr = AtlasGhpcJNI.HPCFeature_Clone(this.swigCPtr, this);
        // The copy is wrapped as non-owning, so delete() on it will not free the native copy.
        return cPtr == 0L ? null : new HPCFeature(cPtr, false);
    }

    public int GetFieldCount() {
        return AtlasGhpcJNI.HPCFeature_GetFieldCount(this.swigCPtr, this);
    }

    public HPCFieldDefn GetFieldDefnRef(int iField) {
        long cPtr = AtlasGhpcJNI.HPCFeature_GetFieldDefnRef(this.swigCPtr, this, iField);
        return cPtr == 0L ? null : new HPCFieldDefn(cPtr, false);
    }

    public int GetFieldIndex(String pszName) {
        return AtlasGhpcJNI.HPCFeature_GetFieldIndex(this.swigCPtr, this, pszName);
    }

    public int IsFieldSet(int iField) {
        return AtlasGhpcJNI.HPCFeature_IsFieldSet(this.swigCPtr, this, iField);
    }

    public void UnsetField(int iField) {
        AtlasGhpcJNI.HPCFeature_UnsetField(this.swigCPtr, this, iField);
    }

    public boolean IsFieldNull(int iField) {
        return AtlasGhpcJNI.HPCFeature_IsFieldNull(this.swigCPtr, this, iField);
    }

    public void SetFieldNull(int iField) {
        AtlasGhpcJNI.HPCFeature_SetFieldNull(this.swigCPtr, this, iField);
    }

    public boolean IsFieldSetAndNotNull(int iField) {
        return AtlasGhpcJNI.HPCFeature_IsFieldSetAndNotNull(this.swigCPtr, this, iField);
    }

    public HPCField GetRawFieldRef(int i) {
        long cPtr = AtlasGhpcJNI.HPCFeature_GetRawFieldRef(this.swigCPtr, this, i);
        return cPtr == 0L ? null : new HPCField(cPtr, false);
    }

    public void SetField(int i, HPCField puValue) {
        // A null puValue is sent as pointer 0.
        AtlasGhpcJNI.HPCFeature_SetField(this.swigCPtr, this, i, HPCField.getCPtr(puValue), puValue);
    }

    public long GetFID() {
        return AtlasGhpcJNI.HPCFeature_GetFID(this.swigCPtr, this);
    }

    public int SetFID(long nFIDIn) {
        return AtlasGhpcJNI.HPCFeature_SetFID(this.swigCPtr, this, nFIDIn);
    }

    public static HPCFeature CreateFeature(HPCFeatureDefn pfdefn) {
        long cPtr = AtlasGhpcJNI.HPCFeature_CreateFeature(HPCFeatureDefn.getCPtr(pfdefn), pfdefn);
        // The result is non-owning, unlike new HPCFeature(); DestroyFeature is the call in this
        // class that hands such a pointer back to native code.
        return cPtr == 0L ? null : new HPCFeature(cPtr, false);
    }

    public static void DestroyFeature(HPCFeature pf) {
        // getCPtr maps a null pf to 0; the wrapper's own pointer field is left as it was.
        AtlasGhpcJNI.HPCFeature_DestroyFeature(getCPtr(pf), pf);
    }

    public HPCFeature() {
        // The only owning path: the new native object is freed later by delete() or finalize().
        this(AtlasGhpcJNI.new_HPCFeature(), true);
    }
}
