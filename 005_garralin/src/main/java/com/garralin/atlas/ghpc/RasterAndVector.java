/*
 * Wraps one native object behind a long handle and forwards every call to AtlasGhpcJNI with that
 * handle and this. A caller builds it with the public constructor, sets its string and int
 * properties, calls Execute for a boolean result and can then read GetExecuteMessage. The handle
 * and the ownership flag together decide whether delete() or finalize() frees the native object.
 * Calls made after delete() pass a handle of 0.
 */
package com.garralin.atlas.ghpc;

public class RasterAndVector {
  /**
   * Native address of the wrapped object. It is 0 when nothing is wrapped or after delete(), and
   * transient keeps it out of Java serialization.
   */
  private transient long swigCPtr;
  /**
   * When true, delete() frees the native object. When false, the object belongs elsewhere and
   * delete() only clears the handle.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing pointer without allocating anything; cMemoryOwn chooses whether this wrapper
   * frees it later.
   */
  protected RasterAndVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RasterAndVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native pointer to a new owner. Null yields 0 and an unowned object throws. Otherwise
   * the flag is cleared before delete(), so delete() only zeroes the handle and the returned
   * address stays allocated.
   */
  protected static long swigRelease(RasterAndVector obj) {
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
   * Synchronized and idempotent: a second call finds a zero handle and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native delete, so no later call, including finalize(), frees the same
        // object again.
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_RasterAndVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.RasterAndVector_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.RasterAndVector_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.RasterAndVector_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  /**
   * Each setter writes straight into the native object, so the value is there when Execute runs.
   * Each getter reads it back from there rather than from a Java copy.
   */
  public void setIn_dataset(String value) {
    AtlasGhpcJNI.RasterAndVector_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.RasterAndVector_in_dataset_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.RasterAndVector_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.RasterAndVector_out_dataset_get(swigCPtr, this);
  }

  public void setOut_format(String value) {
    AtlasGhpcJNI.RasterAndVector_out_format_set(swigCPtr, this, value);
  }

  public String getOut_format() {
    return AtlasGhpcJNI.RasterAndVector_out_format_get(swigCPtr, this);
  }

  public void setIn_field(String value) {
    AtlasGhpcJNI.RasterAndVector_in_field_set(swigCPtr, this, value);
  }

  public String getIn_field() {
    return AtlasGhpcJNI.RasterAndVector_in_field_get(swigCPtr, this);
  }

  public void setOut_xsize(int value) {
    AtlasGhpcJNI.RasterAndVector_out_xsize_set(swigCPtr, this, value);
  }

  public int getOut_xsize() {
    return AtlasGhpcJNI.RasterAndVector_out_xsize_get(swigCPtr, this);
  }

  public void setOut_ysize(int value) {
    AtlasGhpcJNI.RasterAndVector_out_ysize_set(swigCPtr, this, value);
  }

  public int getOut_ysize() {
    return AtlasGhpcJNI.RasterAndVector_out_ysize_get(swigCPtr, this);
  }

  public void setOther_para(String value) {
    AtlasGhpcJNI.RasterAndVector_other_para_set(swigCPtr, this, value);
  }

  public String getOther_para() {
    return AtlasGhpcJNI.RasterAndVector_other_para_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and owns it, so delete() or finalize() will free it.
   */
  public RasterAndVector() {
    this(AtlasGhpcJNI.new_RasterAndVector(), true);
  }

}
