/*
 * Non-owning wrapper around a native address. The boolean constructor argument is ignored, and
 * getCPtr and swigRelease return the address unchanged, or 0 when given null.
 */
package com.garralin.atlas.ghpc;

public class SWIGTYPE_p_OGRFeature {
  private transient long swigCPtr;

  protected SWIGTYPE_p_OGRFeature(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_OGRFeature() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_OGRFeature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_OGRFeature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
