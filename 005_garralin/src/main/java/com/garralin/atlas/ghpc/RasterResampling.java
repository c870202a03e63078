/*
 * Wraps a native object whose output can be sized by int properties and double properties, with
 * string properties for paths and method. The boolean property also goes to the native object.
 * Every setter and getter goes through AtlasGhpcJNI with the handle, so the native object is the
 * single store of state. Execute runs on that state and GetExecuteMessage returns text from the
 * native side. delete() frees the owned object once, whether called directly or from finalize().
 */
package com.garralin.atlas.ghpc;

public class RasterResampling {
  /**
   * Native address used by every instance call; 0 after delete() or when built from a zero
   * pointer.
   */
  private transient long swigCPtr;
  /**
   * Protected so code in this package can read or change ownership directly, as swigRelease does
   * on another instance.
   */
  protected transient boolean swigCMemOwn;

  protected RasterResampling(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RasterResampling obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfer works as clear-then-delete. With the flag already false, delete() skips the native
   * free and just resets the handle, and the caller receives the still-live address.
   */
  protected static long swigRelease(RasterResampling obj) {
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

  /**
   * Finalization calls the same delete(), so an explicit delete() beforehand makes this a no-op.
   */
  @SuppressWarnings({"deprecation", "removal"})
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_RasterResampling(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.RasterResampling_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.RasterResampling_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.RasterResampling_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.RasterResampling_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.RasterResampling_in_dataset_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.RasterResampling_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.RasterResampling_out_dataset_get(swigCPtr, this);
  }

  public void setResampingMethod(String value) {
    AtlasGhpcJNI.RasterResampling_resampingMethod_set(swigCPtr, this, value);
  }

  public String getResampingMethod() {
    return AtlasGhpcJNI.RasterResampling_resampingMethod_get(swigCPtr, this);
  }

  /**
   * Sizes go in as int and resolutions below as double. Nothing in Java checks them against each
   * other, so any combination reaches the native object.
   */
  public void setOut_xsize(int value) {
    AtlasGhpcJNI.RasterResampling_out_xsize_set(swigCPtr, this, value);
  }

  public int getOut_xsize() {
    return AtlasGhpcJNI.RasterResampling_out_xsize_get(swigCPtr, this);
  }

  public void setOut_ysize(int value) {
    AtlasGhpcJNI.RasterResampling_out_ysize_set(swigCPtr, this, value);
  }

  public int getOut_ysize() {
    return AtlasGhpcJNI.RasterResampling_out_ysize_get(swigCPtr, this);
  }

  /**
   * The double is forwarded unchanged, with no check for zero or negative values.
   */
  public void setOut_xres(double value) {
    AtlasGhpcJNI.RasterResampling_out_xres_set(swigCPtr, this, value);
  }

  public double getOut_xres() {
    return AtlasGhpcJNI.RasterResampling_out_xres_get(swigCPtr, this);
  }

  public void setOut_yres(double value) {
    AtlasGhpcJNI.RasterResampling_out_yres_set(swigCPtr, this, value);
  }

  public double getOut_yres() {
    return AtlasGhpcJNI.RasterResampling_out_yres_get(swigCPtr, this);
  }

  /**
   * The flag is written into the native object, and getIsOverWrite returns the native copy.
   */
  public void setIsOverWrite(boolean value) {
    AtlasGhpcJNI.RasterResampling_isOverWrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverWrite() {
    return AtlasGhpcJNI.RasterResampling_isOverWrite_get(swigCPtr, this);
  }

  /**
   * The no-argument constructor allocates and owns a new native object.
   */
  public RasterResampling() {
    this(AtlasGhpcJNI.new_RasterResampling(), true);
  }

}
