/*
 * Wraps a native Face record that holds two geometry pointers (geom and env), a double envarea and
 * a parent link to another Face. Every getter that returns a pointer builds a fresh non-owning
 * wrapper, or returns null when native code reports 0. The returned objects therefore never free
 * the native memory they point at.
 */
package com.garralin.atlas.ghpc;

public class Face {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Face(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Face obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Face obj) {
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

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Face(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setGeom(SWIGTYPE_p_GEOSGeometry value) {
    AtlasGhpcJNI.Face_geom_set(swigCPtr, this, SWIGTYPE_p_GEOSGeometry.getCPtr(value));
  }

  public SWIGTYPE_p_GEOSGeometry getGeom() {
    long cPtr = AtlasGhpcJNI.Face_geom_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_GEOSGeometry(cPtr, false);
  }

  public void setEnv(SWIGTYPE_p_GEOSGeometry value) {
    AtlasGhpcJNI.Face_env_set(swigCPtr, this, SWIGTYPE_p_GEOSGeometry.getCPtr(value));
  }

  public SWIGTYPE_p_GEOSGeometry getEnv() {
    long cPtr = AtlasGhpcJNI.Face_env_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_GEOSGeometry(cPtr, false);
  }

  public void setEnvarea(double value) {
    AtlasGhpcJNI.Face_envarea_set(swigCPtr, this, value);
  }

  public double getEnvarea() {
    return AtlasGhpcJNI.Face_envarea_get(swigCPtr, this);
  }

  /**
   * A null value is sent as pointer 0 through getCPtr. The wrapper object itself is passed along
   * with its raw pointer.
   */
  public void setParent(Face value) {
    AtlasGhpcJNI.Face_parent_set(swigCPtr, this, Face.getCPtr(value), value);
  }

  /**
   * Returns a new Face wrapper on each call, with ownership off. Two calls give distinct Java
   * objects (== is false) for the same native parent. Deleting either one only zeroes its own
   * handle.
   */
  public Face getParent() {
    long cPtr = AtlasGhpcJNI.Face_parent_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Face(cPtr, false);
  }

  public Face() {
    this(AtlasGhpcJNI.new_Face(), true);
  }

}
