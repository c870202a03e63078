/*
 * Holds a native address with no ownership and no freeing. Both static accessors return it
 * unchanged, and a null wrapper is mapped to 0.
 */
package com.garralin.atlas.ghpc;

public class SWIGTYPE_p_p_OGRGeometry {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_OGRGeometry(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_OGRGeometry() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_OGRGeometry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_p_OGRGeometry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
