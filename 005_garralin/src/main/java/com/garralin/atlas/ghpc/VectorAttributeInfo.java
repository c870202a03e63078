/*
 * Wraps a native task that extends atlashpcvectorfunc and works on in_features: set it, call
 * Execute, then read GetExecuteMessage. The constructor passes the base class a converted address
 * and keeps its own, and delete frees this object before calling the base delete.
 */
package com.garralin.atlas.ghpc;

public class VectorAttributeInfo extends atlashpcvectorfunc {
  private transient long swigCPtr;

  protected VectorAttributeInfo(long cPtr, boolean cMemoryOwn) {
    // The upcast address goes to atlashpcvectorfunc, while this class keeps the original address
    // for its own native calls.
    super(AtlasGhpcJNI.VectorAttributeInfo_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorAttributeInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(VectorAttributeInfo obj) {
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
   * Clears the inherited ownership flag before freeing and zeroes the address so repeated calls do
   * nothing; the base delete then always runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_VectorAttributeInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean Execute() {
    return AtlasGhpcJNI.VectorAttributeInfo_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.VectorAttributeInfo_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.VectorAttributeInfo_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  /**
   * Execute takes no arguments, so any input it uses must come from state set on the object
   * beforehand, such as this field.
   */
  public void setIn_features(String value) {
    AtlasGhpcJNI.VectorAttributeInfo_in_features_set(swigCPtr, this, value);
  }

  public String getIn_features() {
    return AtlasGhpcJNI.VectorAttributeInfo_in_features_get(swigCPtr, this);
  }

  public VectorAttributeInfo() {
    this(AtlasGhpcJNI.new_VectorAttributeInfo(), true);
  }

}
