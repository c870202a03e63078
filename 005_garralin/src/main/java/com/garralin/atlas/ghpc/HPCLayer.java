/*
 * Wraps a native layer object with the same pointer-and-ownership scheme as the geometry wrapper,
 * and forwards each operation to AtlasGhpcJNI with the pointer and the wrapper itself. The public
 * constructor owns the layer it allocates. Features, layer definitions, layer handles and
 * converted layers returned by native calls are wrapped without ownership, and a zero pointer
 * comes back as null. Extents are the exception: they are wrapped with ownership and are not
 * checked for zero. Write, field and transaction calls return the native int status unchecked.
 */
package com.garralin.atlas.ghpc;

public class HPCLayer {
  /**
   * Address of the native layer; delete sets it to zero, after which calls pass zero to the native
   * side.
   */
  private transient long swigCPtr;
  /**
   * True when delete or finalize must free the native layer; it is cleared before the pointer is
   * dropped.
   */
  protected transient boolean swigCMemOwn;

  protected HPCLayer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(HPCLayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the pointer and drops ownership before delete, so delete zeroes the pointer without
   * freeing anything. A null argument gives 0, and a wrapper that does not own its layer throws.
   */
  protected static long swigRelease(HPCLayer obj) {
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
   * Synchronized so that an explicit call and the finalizer cannot both free the layer. Ownership
   * is cleared before the native free, and the pointer is zeroed in every case, so repeated calls
   * do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_HPCLayer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean ogrlayerisNewMemory() {
    return AtlasGhpcJNI.HPCLayer_ogrlayerisNewMemory(swigCPtr, this);
  }

  /**
   * isNew is passed through unchanged; the one-argument overload below uses a separate native
   * entry point that has no flag.
   */
  public void SetOGRLayer(SWIGTYPE_p_OGRLayer player, boolean isNew) {
    AtlasGhpcJNI.HPCLayer_SetOGRLayer__SWIG_0(swigCPtr, this, SWIGTYPE_p_OGRLayer.getCPtr(player), isNew);
  }

  public void SetOGRLayer(SWIGTYPE_p_OGRLayer player) {
    AtlasGhpcJNI.HPCLayer_SetOGRLayer__SWIG_1(swigCPtr, this, SWIGTYPE_p_OGRLayer.getCPtr(player));
  }

  public SWIGTYPE_p_OGRLayer GetOGRLayer() {
    long cPtr = AtlasGhpcJNI.HPCLayer_GetOGRLayer(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_OGRLayer(cPtr, false);
  }

  /**
   * Static; the returned layer wrapper does not own its native object, so calling delete on it
   * frees nothing.
   */
  public static HPCLayer ogr_to_hpc(SWIGTYPE_p_OGRLayer player, boolean isNew) {
    long cPtr = AtlasGhpcJNI.HPCLayer_ogr_to_hpc__SWIG_0(SWIGTYPE_p_OGRLayer.getCPtr(player), isNew);
    return (cPtr == 0) ? null : new HPCLayer(cPtr, false);
  }

  public static HPCLayer ogr_to_hpc(SWIGTYPE_p_OGRLayer player) {
    long cPtr = AtlasGhpcJNI.HPCLayer_ogr_to_hpc__SWIG_1(SWIGTYPE_p_OGRLayer.getCPtr(player));
    return (cPtr == 0) ? null : new HPCLayer(cPtr, false);
  }

  /**
   * Passes the pointer and the wrapper to the native DestoryLayer; this wrapper's fields are not
   * changed.
   */
  public static void DestoryLayer(HPCLayer player) {
    AtlasGhpcJNI.HPCLayer_DestoryLayer(HPCLayer.getCPtr(player), player);
  }

  public void ResetReading() {
    AtlasGhpcJNI.HPCLayer_ResetReading(swigCPtr, this);
  }

  /**
   * Each feature wrapper is created without ownership, so its delete or finalize frees nothing,
   * and a zero result gives null.
   */
  public HPCFeature GetNextFeature() {
    long cPtr = AtlasGhpcJNI.HPCLayer_GetNextFeature(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCFeature(cPtr, false);
  }

  public int SetNextByIndex(long nIndex) {
    return AtlasGhpcJNI.HPCLayer_SetNextByIndex(swigCPtr, this, nIndex);
  }

  public HPCFeature GetFeature(long nFID) {
    long cPtr = AtlasGhpcJNI.HPCLayer_GetFeature(swigCPtr, this, nFID);
    return (cPtr == 0) ? null : new HPCFeature(cPtr, false);
  }

  public int SetFeature(HPCFeature poFeature) {
    // A null feature is sent as a zero pointer through getCPtr; the int result is the native
    // status.
    return AtlasGhpcJNI.HPCLayer_SetFeature(swigCPtr, this, HPCFeature.getCPtr(poFeature), poFeature);
  }

  public int CreateFeature(HPCFeature poFeature) {
    return AtlasGhpcJNI.HPCLayer_CreateFeature(swigCPtr, this, HPCFeature.getCPtr(poFeature), poFeature);
  }

  public int DeleteFeature(long nFID) {
    return AtlasGhpcJNI.HPCLayer_DeleteFeature(swigCPtr, this, nFID);
  }

  public String GetName() {
    return AtlasGhpcJNI.HPCLayer_GetName(swigCPtr, this);
  }

  public HPCwkbGeometryType GetGeomType() {
    // The native int is mapped to the enum by HPCwkbGeometryType.swigToEnum.
    return HPCwkbGeometryType.swigToEnum(AtlasGhpcJNI.HPCLayer_GetGeomType(swigCPtr, this));
  }

  public HPCFeatureDefn GetLayerDefn() {
    long cPtr = AtlasGhpcJNI.HPCLayer_GetLayerDefn(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCFeatureDefn(cPtr, false);
  }

  public int FindFieldIndex(String pszFieldName, int bExactMatch) {
    return AtlasGhpcJNI.HPCLayer_FindFieldIndex(swigCPtr, this, pszFieldName, bExactMatch);
  }

  public String GetSpatialRef() {
    return AtlasGhpcJNI.HPCLayer_GetSpatialRef(swigCPtr, this);
  }

  /**
   * bForce is a plain int passed to native; the overload without it uses its own entry point.
   */
  public long GetFeatureCount(int bForce) {
    return AtlasGhpcJNI.HPCLayer_GetFeatureCount__SWIG_0(swigCPtr, this, bForce);
  }

  public long GetFeatureCount() {
    return AtlasGhpcJNI.HPCLayer_GetFeatureCount__SWIG_1(swigCPtr, this);
  }

  public HPCEnvelope GetExtent(int bForce) {
    // Every GetExtent overload wraps the returned pointer with ownership true and does not check
    // it for zero, unlike the feature and layer results.
    return new HPCEnvelope(AtlasGhpcJNI.HPCLayer_GetExtent__SWIG_0(swigCPtr, this, bForce), true);
  }

  public HPCEnvelope GetExtent() {
    return new HPCEnvelope(AtlasGhpcJNI.HPCLayer_GetExtent__SWIG_1(swigCPtr, this), true);
  }

  public HPCEnvelope GetExtent(int iGeomField, int bForce) {
    return new HPCEnvelope(AtlasGhpcJNI.HPCLayer_GetExtent__SWIG_2(swigCPtr, this, iGeomField, bForce), true);
  }

  public int TestCapability(String capability) {
    return AtlasGhpcJNI.HPCLayer_TestCapability(swigCPtr, this, capability);
  }

  public int CreateField(HPCFieldDefn poField, int bApproxOK) {
    return AtlasGhpcJNI.HPCLayer_CreateField__SWIG_0(swigCPtr, this, HPCFieldDefn.getCPtr(poField), poField, bApproxOK);
  }

  public int CreateField(HPCFieldDefn poField) {
    return AtlasGhpcJNI.HPCLayer_CreateField__SWIG_1(swigCPtr, this, HPCFieldDefn.getCPtr(poField), poField);
  }

  public int DeleteField(int iField) {
    return AtlasGhpcJNI.HPCLayer_DeleteField(swigCPtr, this, iField);
  }

  public int StartTransaction() {
    return AtlasGhpcJNI.HPCLayer_StartTransaction(swigCPtr, this);
  }

  public int CommitTransaction() {
    return AtlasGhpcJNI.HPCLayer_CommitTransaction(swigCPtr, this);
  }

  public int RollbackTransaction() {
    return AtlasGhpcJNI.HPCLayer_RollbackTransaction(swigCPtr, this);
  }

  public String GetFIDColumn() {
    return AtlasGhpcJNI.HPCLayer_GetFIDColumn(swigCPtr, this);
  }

  public String GetGeometryColumn() {
    return AtlasGhpcJNI.HPCLayer_GetGeometryColumn(swigCPtr, this);
  }

  /**
   * Only the address held by the string-array handle is sent, not the wrapper object.
   */
  public int SetIgnoredFields(SWIGTYPE_p_p_char papszFields) {
    return AtlasGhpcJNI.HPCLayer_SetIgnoredFields(swigCPtr, this, SWIGTYPE_p_p_char.getCPtr(papszFields));
  }

  /**
   * Reference, Dereference and GetRefCount work on the native side only; they leave this wrapper's
   * ownership flag alone, so delete still frees the layer whenever this wrapper owns it.
   */
  public int Reference() {
    return AtlasGhpcJNI.HPCLayer_Reference(swigCPtr, this);
  }

  public int Dereference() {
    return AtlasGhpcJNI.HPCLayer_Dereference(swigCPtr, this);
  }

  public int GetRefCount() {
    return AtlasGhpcJNI.HPCLayer_GetRefCount(swigCPtr, this);
  }

  public long GetFeaturesRead() {
    return AtlasGhpcJNI.HPCLayer_GetFeaturesRead(swigCPtr, this);
  }

  public int ReorderField(int iOldFieldPos, int iNewFieldPos) {
    return AtlasGhpcJNI.HPCLayer_ReorderField(swigCPtr, this, iOldFieldPos, iNewFieldPos);
  }

  public int AttributeFilterEvaluationNeedsGeometry() {
    return AtlasGhpcJNI.HPCLayer_AttributeFilterEvaluationNeedsGeometry(swigCPtr, this);
  }

  /**
   * Allocates a new native layer and owns it, so delete or finalize frees it.
   */
  public HPCLayer() {
    this(AtlasGhpcJNI.new_HPCLayer(), true);
  }

}
