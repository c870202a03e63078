/*
 * Wraps a native raster-processing task: callers set input and output paths, save type,
 * compression, tiling and block sizes on the object, call Execute, then read GetExecuteMessage.
 * Execute takes no arguments, so it can only work from state held on this native object, such as
 * the values stored through the setters. The static atlasmain takes a C-style argument count and
 * array and needs no instance.
 */
package com.garralin.atlas.ghpc;

public class TifDeal {
  /**
   * Native object address; it becomes 0 once delete has run.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TifDeal(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TifDeal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(TifDeal obj) {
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
   * Frees the native object only if this wrapper owns it, then zeroes the address so repeated
   * calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_TifDeal(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reports success as a boolean; the text from GetExecuteMessage is read from the same native
   * object afterwards.
   */
  public boolean Execute() {
    return AtlasGhpcJNI.TifDeal_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.TifDeal_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static entry taking a count and a native string-array handle; only the array's address is
   * passed, and a null handle becomes 0.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.TifDeal_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_tif(String value) {
    AtlasGhpcJNI.TifDeal_in_tif_set(swigCPtr, this, value);
  }

  public String getIn_tif() {
    return AtlasGhpcJNI.TifDeal_in_tif_get(swigCPtr, this);
  }

  public void setOut_tif(String value) {
    AtlasGhpcJNI.TifDeal_out_tif_set(swigCPtr, this, value);
  }

  public String getOut_tif() {
    return AtlasGhpcJNI.TifDeal_out_tif_get(swigCPtr, this);
  }

  public void setTif_savetype(String value) {
    AtlasGhpcJNI.TifDeal_tif_savetype_set(swigCPtr, this, value);
  }

  public String getTif_savetype() {
    return AtlasGhpcJNI.TifDeal_tif_savetype_get(swigCPtr, this);
  }

  public void setTif_compress(String value) {
    AtlasGhpcJNI.TifDeal_tif_compress_set(swigCPtr, this, value);
  }

  public String getTif_compress() {
    return AtlasGhpcJNI.TifDeal_tif_compress_get(swigCPtr, this);
  }

  public void setTif_tiled(String value) {
    AtlasGhpcJNI.TifDeal_tif_tiled_set(swigCPtr, this, value);
  }

  public String getTif_tiled() {
    return AtlasGhpcJNI.TifDeal_tif_tiled_get(swigCPtr, this);
  }

  /**
   * Block sizes are plain int fields on the native object, and no range check is done on the Java
   * side before the value is stored.
   */
  public void setTif_blockxsize(int value) {
    AtlasGhpcJNI.TifDeal_tif_blockxsize_set(swigCPtr, this, value);
  }

  public int getTif_blockxsize() {
    return AtlasGhpcJNI.TifDeal_tif_blockxsize_get(swigCPtr, this);
  }

  public void setTif_blockysize(int value) {
    AtlasGhpcJNI.TifDeal_tif_blockysize_set(swigCPtr, this, value);
  }

  public int getTif_blockysize() {
    return AtlasGhpcJNI.TifDeal_tif_blockysize_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and owns it.
   */
  public TifDeal() {
    this(AtlasGhpcJNI.new_TifDeal(), true);
  }

}
