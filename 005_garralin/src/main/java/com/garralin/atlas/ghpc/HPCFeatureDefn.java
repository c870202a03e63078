/*
 * Wraps a native feature definition by pointer and forwards each call to AtlasGhpcJNI, with the
 * same owned-or-borrowed scheme as the other HPC wrappers. Only the no-argument constructor owns
 * its object; CreateFeatureDefn, ogr_to_hpc and the getters return non-owning wrappers, or null
 * for a zero pointer. Field definitions come back as HPCFieldDefn, and geometry types cross as
 * ints mapped through HPCwkbGeometryType.
 */
package com.garralin.atlas.ghpc;

public class HPCFeatureDefn {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected HPCFeatureDefn(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(HPCFeatureDefn obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Returns the pointer and drops ownership; clearing the flag before delete() keeps the native
	 * object alive while the field is zeroed. Throws if this wrapper never owned the object; null
	 * gives 0.
	 */
	protected static long swigRelease(HPCFeatureDefn obj) {
		long ptr = 0;
		if (obj != null) {
			if (!obj.swigCMemOwn)
				throw new RuntimeException("Cannot release ownership as memory is not owned");
			ptr = obj.swigCPtr;
			obj.swigCMemOwn = false;
			obj.delete();
		}
		return ptr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Can be called more than once: once the pointer is 0 nothing happens, which also covers the
	 * later call from finalize().
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AtlasGhpcJNI.delete_HPCFeatureDefn(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void SetOgrFeatureDefn(SWIGTYPE_p_OGRFeatureDefn pfd) {
		AtlasGhpcJNI.HPCFeatureDefn_SetOgrFeatureDefn(swigCPtr, this, SWIGTYPE_p_OGRFeatureDefn.getCPtr(pfd));
	}

	public SWIGTYPE_p_OGRFeatureDefn GetOgrFeatureDefn() {
		long cPtr = AtlasGhpcJNI.HPCFeatureDefn_GetOgrFeatureDefn(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_OGRFeatureDefn(cPtr, false);
	}

	public static HPCFeatureDefn ogr_to_hpc(SWIGTYPE_p_p_OGRFeatureDefn pfd) {
		long cPtr = AtlasGhpcJNI.HPCFeatureDefn_ogr_to_hpc(SWIGTYPE_p_p_OGRFeatureDefn.getCPtr(pfd));
		return (cPtr == 0) ? null : new HPCFeatureDefn(cPtr, false);
	}

	public void SetName(String pszName) {
		AtlasGhpcJNI.HPCFeatureDefn_SetName(swigCPtr, this, pszName);
	}

	public String GetName() {
		return AtlasGhpcJNI.HPCFeatureDefn_GetName(swigCPtr, this);
	}

	public int GetFieldCount() {
		return AtlasGhpcJNI.HPCFeatureDefn_GetFieldCount(swigCPtr, this);
	}

	public HPCFieldDefn GetFieldDefn(int i) {
		long cPtr = AtlasGhpcJNI.HPCFeatureDefn_GetFieldDefn(swigCPtr, this, i);
		// Index i is passed unchecked. A zero pointer from native code comes back as null, and the
		// returned wrapper does not own the field definition.
		return (cPtr == 0) ? null : new HPCFieldDefn(cPtr, false);
	}

	public int GetFieldIndex(String name) {
		return AtlasGhpcJNI.HPCFeatureDefn_GetFieldIndex(swigCPtr, this, name);
	}

	public void AddFieldDefn(HPCFieldDefn phpcfieldDefn) {
		// The field wrapper travels with its pointer; null is sent as 0.
		AtlasGhpcJNI.HPCFeatureDefn_AddFieldDefn(swigCPtr, this, HPCFieldDefn.getCPtr(phpcfieldDefn), phpcfieldDefn);
	}

	public int DeleteFieldDefn(int iField) {
		return AtlasGhpcJNI.HPCFeatureDefn_DeleteFieldDefn(swigCPtr, this, iField);
	}

	public int GetGeomFieldCount() {
		return AtlasGhpcJNI.HPCFeatureDefn_GetGeomFieldCount(swigCPtr, this);
	}

	public int GetGeomFieldIndex(String name) {
		return AtlasGhpcJNI.HPCFeatureDefn_GetGeomFieldIndex(swigCPtr, this, name);
	}

	public int DeleteGeomFieldDefn(int iGeomField) {
		return AtlasGhpcJNI.HPCFeatureDefn_DeleteGeomFieldDefn(swigCPtr, this, iGeomField);
	}

	public HPCwkbGeometryType GetGeomType() {
		// HPCwkbGeometryType.swigToEnum maps the native int and decides what happens with a value
		// it does not know.
		return HPCwkbGeometryType.swigToEnum(AtlasGhpcJNI.HPCFeatureDefn_GetGeomType(swigCPtr, this));
	}

	public void SetGeomType(HPCwkbGeometryType type) {
		// A null type throws NullPointerException before native code is reached.
		AtlasGhpcJNI.HPCFeatureDefn_SetGeomType(swigCPtr, this, type.swigValue());
	}

	public static HPCFeatureDefn CreateFeatureDefn(String pszName) {
		long cPtr = AtlasGhpcJNI.HPCFeatureDefn_CreateFeatureDefn__SWIG_0(pszName);
		// Both overloads wrap the result as non-owning, so delete() will not free it;
		// DestroyFeatureDefn is the call that passes such a pointer back.
		return (cPtr == 0) ? null : new HPCFeatureDefn(cPtr, false);
	}

	public static HPCFeatureDefn CreateFeatureDefn() {
		long cPtr = AtlasGhpcJNI.HPCFeatureDefn_CreateFeatureDefn__SWIG_1();
		return (cPtr == 0) ? null : new HPCFeatureDefn(cPtr, false);
	}

	public static void DestroyFeatureDefn(HPCFeatureDefn phpcfeaDefn) {
		AtlasGhpcJNI.HPCFeatureDefn_DestroyFeatureDefn(getCPtr(phpcfeaDefn), phpcfeaDefn);
	}

	public HPCFeatureDefn() {
		// Owning wrapper: delete() or finalize() releases this native definition.
		this(AtlasGhpcJNI.new_HPCFeatureDefn(), true);
	}

}
