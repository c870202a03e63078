/*
 * Holds a native object pointer and a flag telling whether this Java object owns it; subclasses
 * pass their upcast pointer to the constructor. Execute and GetExecuteMessage forward the pointer,
 * together with this, to AtlasGhpcJNI.
 */
package com.garralin.atlas.ghpc;

/** SWIG base of the vector functions (native library not available: every call fails to link). */
public class atlashpcvectorfunc {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected atlashpcvectorfunc(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(atlashpcvectorfunc obj) {
    // A null object maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees native memory only when this object owns it, then zeroes the pointer, so a second call
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_atlashpcvectorfunc(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.atlashpcvectorfunc_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.atlashpcvectorfunc_GetExecuteMessage(swigCPtr, this);
  }
}
