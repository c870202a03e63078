/*
 * Wraps a native delete-identical operation over a vector dataset. It forwards the input dataset
 * name, the fields string and the cluster tolerance string to AtlasGhpcJNI through the stored
 * address. The constructor allocates an owned native object, and its address is upcast for the
 * superclass. A caller sets the three strings, then calls Execute and reads GetExecuteMessage.
 * delete frees this class's native object while owned and then calls the superclass delete.
 */
package com.garralin.atlas.ghpc;

/**
 * <pre>
*识别矢量Delete Identical相关功能
* </pre>
 */
public class DeleteIdentical extends atlashpcvectorfunc {
  private transient long swigCPtr;

  protected DeleteIdentical(long cPtr, boolean cMemoryOwn) {
    // The superclass stores the upcast address, while swigCPtr keeps the original one used by
    // every call in this class.
    super(AtlasGhpcJNI.DeleteIdentical_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DeleteIdentical obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A null object returns 0. An unowned object throws before anything changes.
   */
  protected static long swigRelease(DeleteIdentical obj) {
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

  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is the inherited flag, and it is cleared before the native free so the same object
   * is not freed twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_DeleteIdentical(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean Execute() {
    return AtlasGhpcJNI.DeleteIdentical_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.DeleteIdentical_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * <pre>
* 基础功能封装主体
* argc: 参数个数
* argv: 参数数组
   * </pre>
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.DeleteIdentical_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.DeleteIdentical_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.DeleteIdentical_in_dataset_get(swigCPtr, this);
  }

  /**
   * All fields travel as a single String, and Java does no splitting.
   */
  public void setFields(String value) {
    AtlasGhpcJNI.DeleteIdentical_fields_set(swigCPtr, this, value);
  }

  public String getFields() {
    return AtlasGhpcJNI.DeleteIdentical_fields_get(swigCPtr, this);
  }

  public void setCluster_tolerance(String value) {
    AtlasGhpcJNI.DeleteIdentical_cluster_tolerance_set(swigCPtr, this, value);
  }

  public String getCluster_tolerance() {
    return AtlasGhpcJNI.DeleteIdentical_cluster_tolerance_get(swigCPtr, this);
  }

  public DeleteIdentical() {
    this(AtlasGhpcJNI.new_DeleteIdentical(), true);
  }

}
