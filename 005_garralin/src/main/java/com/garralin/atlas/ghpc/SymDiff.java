/*
 * Wraps a native SymDiff object as a subclass of Intersect. Intersect receives an address
 * converted by SymDiff_SWIGUpcast, and this class keeps its own. It overrides Execute and the
 * static atlasmain to call the SymDiff entry points in AtlasGhpcJNI. All other methods come from
 * Intersect.
 */
package com.garralin.atlas.ghpc;

public class SymDiff extends Intersect {
  private transient long swigCPtr;

  protected SymDiff(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.SymDiff_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SymDiff obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws unless this wrapper owns the object. Ownership is cleared first, so delete only zeroes
   * the address, and the unconverted address is returned.
   */
  protected static long swigRelease(SymDiff obj) {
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
   * Frees through delete_SymDiff only when owned and zeroes this level's address. It then always
   * chains to Intersect's delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_SymDiff(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SymDiff() {
    this(AtlasGhpcJNI.new_SymDiff(), true);
  }

  public boolean Execute() {
    return AtlasGhpcJNI.SymDiff_Execute(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.SymDiff_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

}
