/*
 * Wraps a native object that has two string properties and an execute call with its message. Each
 * call goes through AtlasGhpcJNI with the stored handle. The no-argument constructor allocates and
 * owns the native object, and delete() or finalize() frees it at most once.
 */
package com.garralin.atlas.ghpc;

public class RasterPyramid {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected RasterPyramid(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null-tolerant: a null wrapper maps to handle 0.
   */
  protected static long getCPtr(RasterPyramid obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the pointer without freeing it and leaves this wrapper detached with a zero handle.
   */
  protected static long swigRelease(RasterPyramid obj) {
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

  @SuppressWarnings({"deprecation", "removal"})
  protected void finalize() {
    delete();
  }

  /**
   * For an unowned wrapper, this only drops the handle and frees nothing native.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_RasterPyramid(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.RasterPyramid_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.RasterPyramid_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.RasterPyramid_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.RasterPyramid_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.RasterPyramid_in_dataset_get(swigCPtr, this);
  }

  /**
   * The string is forwarded as given, and getResamping returns whatever the native object then
   * holds.
   */
  public void setResamping(String value) {
    AtlasGhpcJNI.RasterPyramid_resamping_set(swigCPtr, this, value);
  }

  public String getResamping() {
    return AtlasGhpcJNI.RasterPyramid_resamping_get(swigCPtr, this);
  }

  public RasterPyramid() {
    this(AtlasGhpcJNI.new_RasterPyramid(), true);
  }

}
