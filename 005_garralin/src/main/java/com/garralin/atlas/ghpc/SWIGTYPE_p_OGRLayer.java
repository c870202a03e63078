/*
 * Non-owning holder of an opaque native address. The extra boolean constructor argument is unused,
 * and both accessors return the address, or 0 when given null.
 */
package com.garralin.atlas.ghpc;

public class SWIGTYPE_p_OGRLayer {
  private transient long swigCPtr;

  protected SWIGTYPE_p_OGRLayer(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_OGRLayer() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_OGRLayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_OGRLayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
