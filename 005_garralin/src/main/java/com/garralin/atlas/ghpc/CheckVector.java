/*
 * Wraps a native vector-check object. Java keeps only its address in swigCPtr, and every setter
 * and getter forwards that address to AtlasGhpcJNI, so the input and output feature names, check
 * mode, overwrite flag and debug flag all live on the native side. A caller builds it with the
 * no-argument constructor, which allocates the native object and owns it. The caller then sets the
 * fields, calls Execute and reads GetExecuteMessage. delete frees the native object only while it
 * is owned and then hands off to the superclass.
 */
package com.garralin.atlas.ghpc;

public class CheckVector extends atlashpcvectorfunc {
  private transient long swigCPtr;

  protected CheckVector(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the address converted by CheckVector_SWIGUpcast, while this class
    // keeps the unconverted address for its own calls.
    super(AtlasGhpcJNI.CheckVector_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CheckVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native address to a new owner. The ownership flag is cleared first, so the delete
   * below only zeroes swigCPtr and frees nothing. A null object returns 0, and an unowned one
   * throws.
   */
  protected static long swigRelease(CheckVector obj) {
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

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_CheckVector(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CheckVector() {
    this(AtlasGhpcJNI.new_CheckVector(), true);
  }

  public boolean Execute() {
    return AtlasGhpcJNI.CheckVector_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.CheckVector_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.CheckVector_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_features(String value) {
    AtlasGhpcJNI.CheckVector_in_features_set(swigCPtr, this, value);
  }

  public String getIn_features() {
    return AtlasGhpcJNI.CheckVector_in_features_get(swigCPtr, this);
  }

  public void setOut_features(String value) {
    AtlasGhpcJNI.CheckVector_out_features_set(swigCPtr, this, value);
  }

  public String getOut_features() {
    return AtlasGhpcJNI.CheckVector_out_features_get(swigCPtr, this);
  }

  /**
   * A null mode throws NullPointerException here, before the native call.
   */
  public void setDeal_type(check_mode value) {
    AtlasGhpcJNI.CheckVector_deal_type_set(swigCPtr, this, value.swigValue());
  }

  public check_mode getDeal_type() {
    return check_mode.swigToEnum(AtlasGhpcJNI.CheckVector_deal_type_get(swigCPtr, this));
  }

  public void setIsOverwrite(boolean value) {
    AtlasGhpcJNI.CheckVector_isOverwrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverwrite() {
    return AtlasGhpcJNI.CheckVector_isOverwrite_get(swigCPtr, this);
  }

  public void setDebuginfo(boolean value) {
    AtlasGhpcJNI.CheckVector_debuginfo_set(swigCPtr, this, value);
  }

  public boolean getDebuginfo() {
    return AtlasGhpcJNI.CheckVector_debuginfo_get(swigCPtr, this);
  }

}
