/*
 * Holds a native address without owning it, so no delete or finalize exists. getCPtr and
 * swigRelease both return the address, and a null wrapper gives 0.
 */
package com.garralin.atlas.ghpc;

public class SWIGTYPE_p_OGRLinearRing {
  private transient long swigCPtr;

  protected SWIGTYPE_p_OGRLinearRing(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_OGRLinearRing() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_OGRLinearRing obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_OGRLinearRing obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
