/*
 * Wraps a native envelope holding four doubles: MinX, MaxX, MinY and MaxY. Each is read and
 * written through its own JNI call, so setting all four crosses into native code four times and
 * nothing is cached in Java. A new HPCEnvelope() owns its native object. One built through the
 * protected constructor owns it only if cMemoryOwn is true.
 */
package com.garralin.atlas.ghpc;

public class HPCEnvelope {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected HPCEnvelope(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(HPCEnvelope obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(HPCEnvelope obj) {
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
   * Runs under the object lock and frees the native envelope only when owned, then zeroes the
   * handle. Later calls, and the one from finalize(), then do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_HPCEnvelope(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMinX(double value) {
    AtlasGhpcJNI.HPCEnvelope_MinX_set(swigCPtr, this, value);
  }

  public double getMinX() {
    return AtlasGhpcJNI.HPCEnvelope_MinX_get(swigCPtr, this);
  }

  public void setMaxX(double value) {
    AtlasGhpcJNI.HPCEnvelope_MaxX_set(swigCPtr, this, value);
  }

  public double getMaxX() {
    return AtlasGhpcJNI.HPCEnvelope_MaxX_get(swigCPtr, this);
  }

  public void setMinY(double value) {
    AtlasGhpcJNI.HPCEnvelope_MinY_set(swigCPtr, this, value);
  }

  public double getMinY() {
    return AtlasGhpcJNI.HPCEnvelope_MinY_get(swigCPtr, this);
  }

  public void setMaxY(double value) {
    AtlasGhpcJNI.HPCEnvelope_MaxY_set(swigCPtr, this, value);
  }

  public double getMaxY() {
    return AtlasGhpcJNI.HPCEnvelope_MaxY_get(swigCPtr, this);
  }

  public HPCEnvelope() {
    this(AtlasGhpcJNI.new_HPCEnvelope(), true);
  }

}
