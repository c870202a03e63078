/*
 * Wraps a native Erase object behind a JNI handle. It extends Intersect with an erase_features
 * string, a native Execute call and a static atlasmain entry point. The handle is held at two
 * levels: the upcast pointer goes to Intersect, while swigCPtr keeps this class's own pointer.
 * delete() tears down this level before the parent's.
 */
package com.garralin.atlas.ghpc;

public class Erase extends Intersect {
  private transient long swigCPtr;

  protected Erase(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.Erase_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Erase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Erase obj) {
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
   * Clears the ownership flag inherited from Intersect before super.delete() runs, so the parent
   * sees it already false. A second call finds swigCPtr at 0 and frees nothing at this level.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Erase(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Erase() {
    this(AtlasGhpcJNI.new_Erase(), true);
  }

  public boolean Execute() {
    return AtlasGhpcJNI.Erase_Execute(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.Erase_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setErase_features(String value) {
    AtlasGhpcJNI.Erase_erase_features_set(swigCPtr, this, value);
  }

  public String getErase_features() {
    return AtlasGhpcJNI.Erase_erase_features_get(swigCPtr, this);
  }

}
