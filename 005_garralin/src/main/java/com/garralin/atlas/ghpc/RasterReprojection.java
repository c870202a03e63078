/*
 * Wraps a native object behind a long handle. String, double and boolean properties are read and
 * written through AtlasGhpcJNI on each call. After setting the properties, a caller invokes
 * Execute and reads GetExecuteMessage. Ownership decides whether delete(), called directly or from
 * finalize(), frees the native object.
 */
package com.garralin.atlas.ghpc;

public class RasterReprojection {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Used when the native object already exists. Passing false leaves freeing it to another owner.
   */
  protected RasterReprojection(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RasterReprojection obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws if this wrapper never owned the object, so a borrowed pointer cannot be handed on as
   * owned. Null input returns 0 without throwing.
   */
  protected static long swigRelease(RasterReprojection obj) {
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
   * Zeroes the handle in both branches, so any instance call after this passes 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_RasterReprojection(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.RasterReprojection_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.RasterReprojection_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.RasterReprojection_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.RasterReprojection_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.RasterReprojection_in_dataset_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.RasterReprojection_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.RasterReprojection_out_dataset_get(swigCPtr, this);
  }

  /**
   * Stored on the native side; no parsing or checking of the string happens in Java.
   */
  public void setSpatialwkt(String value) {
    AtlasGhpcJNI.RasterReprojection_spatialwkt_set(swigCPtr, this, value);
  }

  public String getSpatialwkt() {
    return AtlasGhpcJNI.RasterReprojection_spatialwkt_get(swigCPtr, this);
  }

  /**
   * Passed as a double with no range check here, so zero or negative values reach the native
   * object unchanged.
   */
  public void setOut_res(double value) {
    AtlasGhpcJNI.RasterReprojection_out_res_set(swigCPtr, this, value);
  }

  public double getOut_res() {
    return AtlasGhpcJNI.RasterReprojection_out_res_get(swigCPtr, this);
  }

  /**
   * The boolean travels as is, and getIsOverWrite reads the native copy back.
   */
  public void setIsOverWrite(boolean value) {
    AtlasGhpcJNI.RasterReprojection_isOverWrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverWrite() {
    return AtlasGhpcJNI.RasterReprojection_isOverWrite_get(swigCPtr, this);
  }

  /**
   * The new native object is owned by this wrapper.
   */
  public RasterReprojection() {
    this(AtlasGhpcJNI.new_RasterReprojection(), true);
  }

}
