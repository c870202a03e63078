/*
 * Wraps a native image splicing object reached through AtlasGhpcJNI. The public constructor
 * creates the object and owns it. Setters store the input datasets, output dataset, splicing
 * method and overwrite flag, Execute returns the native call's boolean result, and
 * GetExecuteMessage returns its message. The object is freed by delete() or finalize, or handed
 * over through swigRelease.
 */
package com.garralin.atlas.ghpc;

public class ImageSplicing {
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object. The protected constructor can wrap a
   * pointer with this set to false, and such a wrapper only forgets the pointer on delete.
   */
  protected transient boolean swigCMemOwn;

  protected ImageSplicing(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ImageSplicing obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(ImageSplicing obj) {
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
   * Synchronized and idempotent: the pointer is zeroed on the first call, so a later call,
   * including one from finalize, skips the native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_ImageSplicing(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.ImageSplicing_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.ImageSplicing_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.ImageSplicing_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_datasets(String value) {
    AtlasGhpcJNI.ImageSplicing_in_datasets_set(swigCPtr, this, value);
  }

  public String getIn_datasets() {
    return AtlasGhpcJNI.ImageSplicing_in_datasets_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.ImageSplicing_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.ImageSplicing_out_dataset_get(swigCPtr, this);
  }

  /**
   * The enum crosses as its integer code, and a null value throws NullPointerException at
   * swigValue(). getMethod turns the stored code back through SplicingMethod.swigToEnum.
   */
  public void setMethod(SplicingMethod value) {
    AtlasGhpcJNI.ImageSplicing_method_set(swigCPtr, this, value.swigValue());
  }

  public SplicingMethod getMethod() {
    return SplicingMethod.swigToEnum(AtlasGhpcJNI.ImageSplicing_method_get(swigCPtr, this));
  }

  public void setIsOverwrite(boolean value) {
    AtlasGhpcJNI.ImageSplicing_isOverwrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverwrite() {
    return AtlasGhpcJNI.ImageSplicing_isOverwrite_get(swigCPtr, this);
  }

  public ImageSplicing() {
    this(AtlasGhpcJNI.new_ImageSplicing(), true);
  }

}
