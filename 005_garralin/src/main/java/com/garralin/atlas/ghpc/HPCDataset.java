/*
 * Wraps a native HPCDataset, a subclass of atlashpcvectorfunc, that opens or creates datasets and
 * layers, runs SQL, and lists, reads and deletes layers by index. Layers come back as HPCLayer
 * wrappers that do not own their native memory. Their lifetime therefore follows this dataset's
 * native object, not the Java wrapper. The constructor hands the upcast pointer to the parent and
 * keeps its own in swigCPtr. delete() frees this level and then calls the parent's delete().
 */
package com.garralin.atlas.ghpc;

public class HPCDataset extends atlashpcvectorfunc {
  private transient long swigCPtr;

  protected HPCDataset(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.HPCDataset_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(HPCDataset obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(HPCDataset obj) {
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
   * Clears the inherited ownership flag before super.delete(), so atlashpcvectorfunc sees it
   * already false once this level has freed the object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_HPCDataset(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * openlayer, getLayer, createlayer, createLayer, copyLayer and rExecuteSQL all return HPCLayer
   * wrappers built with ownership off, so deleting a returned layer does not free it natively. A 0
   * from native code becomes null, which callers must check.
   */
  public HPCLayer openlayer(String in_features, int openMode) {
    long cPtr = AtlasGhpcJNI.HPCDataset_openlayer(swigCPtr, this, in_features, openMode);
    return (cPtr == 0) ? null : new HPCLayer(cPtr, false);
  }

  public boolean openDataset(String in_dataset, int openMode) {
    return AtlasGhpcJNI.HPCDataset_openDataset(swigCPtr, this, in_dataset, openMode);
  }

  /**
   * type is converted with swigValue() before the call, so a null type throws NullPointerException
   * in Java. outfile is the only argument this method takes that createLayer does not.
   */
  public HPCLayer createlayer(String outfile, String layername, String srswkt, HPCwkbGeometryType type) {
    long cPtr = AtlasGhpcJNI.HPCDataset_createlayer(swigCPtr, this, outfile, layername, srswkt, type.swigValue());
    return (cPtr == 0) ? null : new HPCLayer(cPtr, false);
  }

  public int ExecuteSQL(String sql) {
    return AtlasGhpcJNI.HPCDataset_ExecuteSQL(swigCPtr, this, sql);
  }

  public void closefile() {
    AtlasGhpcJNI.HPCDataset_closefile(swigCPtr, this);
  }

  public int getLayerCount() {
    return AtlasGhpcJNI.HPCDataset_getLayerCount(swigCPtr, this);
  }

  public HPCLayer getLayer(int index) {
    long cPtr = AtlasGhpcJNI.HPCDataset_getLayer(swigCPtr, this, index);
    return (cPtr == 0) ? null : new HPCLayer(cPtr, false);
  }

  public String getLayerName(int index) {
    return AtlasGhpcJNI.HPCDataset_getLayerName(swigCPtr, this, index);
  }

  public String getLayerInfo(int index) {
    return AtlasGhpcJNI.HPCDataset_getLayerInfo(swigCPtr, this, index);
  }

  public int deleteLayer(int index) {
    return AtlasGhpcJNI.HPCDataset_deleteLayer(swigCPtr, this, index);
  }

  public boolean dstAttiEncodingIsUTF8() {
    return AtlasGhpcJNI.HPCDataset_dstAttiEncodingIsUTF8(swigCPtr, this);
  }

  public HPCLayer createLayer(String layername, String srswkt, HPCwkbGeometryType type) {
    long cPtr = AtlasGhpcJNI.HPCDataset_createLayer(swigCPtr, this, layername, srswkt, type.swigValue());
    return (cPtr == 0) ? null : new HPCLayer(cPtr, false);
  }

  public HPCLayer copyLayer(HPCLayer psrclayer, String newname, boolean srcEncodingIsUTF8) {
    long cPtr = AtlasGhpcJNI.HPCDataset_copyLayer(swigCPtr, this, HPCLayer.getCPtr(psrclayer), psrclayer, newname, srcEncodingIsUTF8);
    return (cPtr == 0) ? null : new HPCLayer(cPtr, false);
  }

  /**
   * ExecuteSQL returns an int, whereas this variant returns the result as a non-owning layer
   * wrapper, or null when native code gives 0.
   */
  public HPCLayer rExecuteSQL(String sql) {
    long cPtr = AtlasGhpcJNI.HPCDataset_rExecuteSQL(swigCPtr, this, sql);
    return (cPtr == 0) ? null : new HPCLayer(cPtr, false);
  }

  public boolean Execute() {
    return AtlasGhpcJNI.HPCDataset_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.HPCDataset_GetExecuteMessage(swigCPtr, this);
  }

  public void setCreateSpatialIndex(boolean value) {
    AtlasGhpcJNI.HPCDataset_createSpatialIndex_set(swigCPtr, this, value);
  }

  public boolean getCreateSpatialIndex() {
    return AtlasGhpcJNI.HPCDataset_createSpatialIndex_get(swigCPtr, this);
  }

  public HPCDataset() {
    this(AtlasGhpcJNI.new_HPCDataset(), true);
  }

}
