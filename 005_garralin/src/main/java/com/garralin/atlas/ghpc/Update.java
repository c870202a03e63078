/*
 * Wraps a native update task built on Intersect, holding one address for itself and a converted
 * one for the base class. Execute and atlasmain forward to the native update entries, and delete
 * frees this object before delegating to the base.
 */
package com.garralin.atlas.ghpc;

public class Update extends Intersect {
  private transient long swigCPtr;

  protected Update(long cPtr, boolean cMemoryOwn) {
    // Converts the address to the Intersect view before the base constructor stores it; this class
    // keeps the original for its own calls.
    super(AtlasGhpcJNI.Update_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Update obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Update obj) {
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
   * Uses the ownership flag shared with Intersect: it is cleared before delete_Update, and the
   * base delete always runs afterwards, even when nothing was owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Update(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Update() {
    this(AtlasGhpcJNI.new_Update(), true);
  }

  /**
   * Returns the native result of running the update on this object.
   */
  public boolean Execute() {
    return AtlasGhpcJNI.Update_Execute(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.Update_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

}
