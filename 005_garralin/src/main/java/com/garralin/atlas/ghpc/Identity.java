/*
 * Wraps a native Identity object reached through AtlasGhpcJNI and extends Intersect, so the
 * inherited setters and GetExecuteMessage apply to it as well. The constructor keeps the raw
 * pointer here and hands Intersect the pointer from Identity_SWIGUpcast.
 */
package com.garralin.atlas.ghpc;

public class Identity extends Intersect {
  private transient long swigCPtr;

  protected Identity(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.Identity_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Identity obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives the caller the raw pointer and marks it unowned before calling delete(), so the native
   * object is not freed. It throws if this wrapper never owned the object.
   */
  protected static long swigRelease(Identity obj) {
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

  protected void finalize() {
    delete();
  }

  /**
   * Frees through delete_Identity only while owned. Because swigCMemOwn is the field shared with
   * Intersect and is already false, the following super.delete() only zeroes the base pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Identity(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Identity() {
    this(AtlasGhpcJNI.new_Identity(), true);
  }

  public boolean Execute() {
    return AtlasGhpcJNI.Identity_Execute(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.Identity_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIdentity_features(String value) {
    AtlasGhpcJNI.Identity_identity_features_set(swigCPtr, this, value);
  }

  public String getIdentity_features() {
    return AtlasGhpcJNI.Identity_identity_features_get(swigCPtr, this);
  }

  public void setRelationship(String value) {
    AtlasGhpcJNI.Identity_relationship_set(swigCPtr, this, value);
  }

  public String getRelationship() {
    return AtlasGhpcJNI.Identity_relationship_get(swigCPtr, this);
  }

}
