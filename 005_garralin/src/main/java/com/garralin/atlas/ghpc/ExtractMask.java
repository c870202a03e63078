/*
 * Holds a handle to a native ExtractMask object and exposes its input, mask and output dataset
 * strings as getter and setter pairs, each of which calls into native code. Execute runs the
 * native operation and GetExecuteMessage fetches its message. swigCPtr is the handle and
 * swigCMemOwn records whether this wrapper must free it. delete() runs under the object lock and
 * zeroes the handle, and finalize() calls it as a fallback.
 */
package com.garralin.atlas.ghpc;

public class ExtractMask {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ExtractMask(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ExtractMask obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native pointer to the caller and throws if this wrapper does not own it. Ownership
   * is cleared first, so the following delete() only zeroes the handle and the returned pointer
   * stays alive. A null argument yields 0.
   */
  protected static long swigRelease(ExtractMask obj) {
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

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_ExtractMask(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.ExtractMask_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.ExtractMask_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.ExtractMask_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.ExtractMask_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.ExtractMask_in_dataset_get(swigCPtr, this);
  }

  public void setMask_dataset(String value) {
    AtlasGhpcJNI.ExtractMask_mask_dataset_set(swigCPtr, this, value);
  }

  public String getMask_dataset() {
    return AtlasGhpcJNI.ExtractMask_mask_dataset_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.ExtractMask_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.ExtractMask_out_dataset_get(swigCPtr, this);
  }

  public ExtractMask() {
    this(AtlasGhpcJNI.new_ExtractMask(), true);
  }

}
