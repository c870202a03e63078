/*
 * Carries a native address without ownership, so it is never freed here. Both static accessors
 * return that address, and a null wrapper maps to 0.
 */
package com.garralin.atlas.ghpc;

public class SWIGTYPE_p_OGRFeatureDefn {
  private transient long swigCPtr;

  protected SWIGTYPE_p_OGRFeatureDefn(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_OGRFeatureDefn() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_OGRFeatureDefn obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_OGRFeatureDefn obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
