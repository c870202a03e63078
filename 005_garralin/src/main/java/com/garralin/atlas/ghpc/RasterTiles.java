/*
 * Holds the address of a native RasterTiles object and forwards every operation to AtlasGhpcJNI,
 * passing that address and this wrapper. The no-argument constructor gets a new object from
 * AtlasGhpcJNI.new_RasterTiles and takes ownership of it. The paired setters and getters read and
 * write its dataset, folder, size, format and band-map fields, and Execute and GetExecuteMessage
 * run it. delete, finalize and swigRelease share swigCPtr and swigCMemOwn so the native object is
 * freed at most once.
 */
package com.garralin.atlas.ghpc;

public class RasterTiles {
  /**
   * Native address. It is 0 after delete, and getCPtr also yields 0 for a null wrapper, so later
   * forwarding calls pass 0.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected RasterTiles(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RasterTiles obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Passes the native address to the caller. It throws if this wrapper does not own the object,
   * clears ownership so the following delete only zeroes the pointer and does not free it, and
   * returns the former address. A null argument gives 0.
   */
  protected static long swigRelease(RasterTiles obj) {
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
   * Synchronized, so delete and finalize running together cannot both free the object. Ownership
   * is cleared before the native free, and any later call sees address 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_RasterTiles(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.RasterTiles_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.RasterTiles_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static entry point taking an argument count and a native argv pointer. A null argv is passed
   * as address 0.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.RasterTiles_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.RasterTiles_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.RasterTiles_in_dataset_get(swigCPtr, this);
  }

  public void setOut_folder(String value) {
    AtlasGhpcJNI.RasterTiles_out_folder_set(swigCPtr, this, value);
  }

  public String getOut_folder() {
    return AtlasGhpcJNI.RasterTiles_out_folder_get(swigCPtr, this);
  }

  public void setXsize(int value) {
    AtlasGhpcJNI.RasterTiles_xsize_set(swigCPtr, this, value);
  }

  public int getXsize() {
    return AtlasGhpcJNI.RasterTiles_xsize_get(swigCPtr, this);
  }

  public void setYsize(int value) {
    AtlasGhpcJNI.RasterTiles_ysize_set(swigCPtr, this, value);
  }

  public int getYsize() {
    return AtlasGhpcJNI.RasterTiles_ysize_get(swigCPtr, this);
  }

  public void setOut_format(String value) {
    AtlasGhpcJNI.RasterTiles_out_format_set(swigCPtr, this, value);
  }

  public String getOut_format() {
    return AtlasGhpcJNI.RasterTiles_out_format_get(swigCPtr, this);
  }

  public void setOut_bandmap(String value) {
    AtlasGhpcJNI.RasterTiles_out_bandmap_set(swigCPtr, this, value);
  }

  public String getOut_bandmap() {
    return AtlasGhpcJNI.RasterTiles_out_bandmap_get(swigCPtr, this);
  }

  public RasterTiles() {
    this(AtlasGhpcJNI.new_RasterTiles(), true);
  }

}
