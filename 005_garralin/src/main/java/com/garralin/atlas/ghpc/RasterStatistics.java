/*
 * Wraps a native object with one string property and two boolean properties, all kept on the
 * native side and reached through AtlasGhpcJNI with the stored handle. Execute returns success as
 * a boolean and GetExecuteMessage the accompanying string. An owned wrapper frees the native
 * object once through delete() or finalize().
 */
package com.garralin.atlas.ghpc;

public class RasterStatistics {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Stores the given pointer and ownership as is, and allocates nothing.
   */
  protected RasterStatistics(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RasterStatistics obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(RasterStatistics obj) {
    long ptr = 0;
    // Null is not an error here and yields 0; only a non-null unowned wrapper throws.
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
   * Synchronized, so concurrent delete() calls and the finalizer cannot both reach the native
   * delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_RasterStatistics(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.RasterStatistics_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.RasterStatistics_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.RasterStatistics_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.RasterStatistics_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.RasterStatistics_in_dataset_get(swigCPtr, this);
  }

  /**
   * Setter and getter both go through the native object, so the value read back is the one it
   * holds.
   */
  public void setSetStatistic(boolean value) {
    AtlasGhpcJNI.RasterStatistics_setStatistic_set(swigCPtr, this, value);
  }

  public boolean getSetStatistic() {
    return AtlasGhpcJNI.RasterStatistics_setStatistic_get(swigCPtr, this);
  }

  public void setSetHistogram(boolean value) {
    AtlasGhpcJNI.RasterStatistics_setHistogram_set(swigCPtr, this, value);
  }

  public boolean getSetHistogram() {
    return AtlasGhpcJNI.RasterStatistics_setHistogram_get(swigCPtr, this);
  }

  /**
   * Allocates an owned native object, so this wrapper is responsible for freeing it.
   */
  public RasterStatistics() {
    this(AtlasGhpcJNI.new_RasterStatistics(), true);
  }

}
