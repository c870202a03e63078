/*
 * Opaque holder for a native address that it does not own. Nothing here frees it, and getCPtr and
 * swigRelease both return it, or 0 for null.
 */
package com.garralin.atlas.ghpc;

public class SWIGTYPE_p_GEOSGeometry {
  private transient long swigCPtr;

  protected SWIGTYPE_p_GEOSGeometry(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_GEOSGeometry() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_GEOSGeometry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_GEOSGeometry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
