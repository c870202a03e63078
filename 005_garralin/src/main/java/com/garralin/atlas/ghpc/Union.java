/*
 * Wraps a native union task that is also an Intersect: the constructor gives the base class a
 * converted address while keeping its own, Execute runs the native union, and delete frees the
 * Union object before the base cleanup.
 */
package com.garralin.atlas.ghpc;

public class Union extends Intersect {
  private transient long swigCPtr;

  protected Union(long cPtr, boolean cMemoryOwn) {
    // The base class receives the address converted to its own type, which can differ from the
    // Union address kept below.
    super(AtlasGhpcJNI.Union_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Union obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Union obj) {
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
   * The ownership flag is inherited from Intersect, so clearing it here before freeing is also
   * seen when super.delete runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Union(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Union() {
    this(AtlasGhpcJNI.new_Union(), true);
  }

  public boolean Execute() {
    return AtlasGhpcJNI.Union_Execute(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.Union_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

}
