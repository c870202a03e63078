/*
 * Wraps a native object configured through string, int and boolean properties. Each property is
 * written and read back through AtlasGhpcJNI with the stored handle. A caller sets the properties,
 * calls Execute for a boolean result and reads GetExecuteMessage for its text. The handle and
 * ownership flag decide whether delete() frees the native object. Finalization calls delete() as
 * well, and zeroing the handle makes any repeat do nothing.
 */
package com.garralin.atlas.ghpc;

public class RasterThumbnail {
  private transient long swigCPtr;
  /**
   * False for wrappers built around a pointer owned elsewhere. swigRelease also sets it false
   * before detaching.
   */
  protected transient boolean swigCMemOwn;

  protected RasterThumbnail(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing wrapper reaches native code as a zero pointer rather than a
   * Java exception.
   */
  protected static long getCPtr(RasterThumbnail obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(RasterThumbnail obj) {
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

  @SuppressWarnings({"deprecation", "removal"})
  protected void finalize() {
    delete();
  }

  /**
   * Example: owned handle H gives one native delete of H, leaving handle 0 and a false flag. A
   * second call finds 0 and returns at once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_RasterThumbnail(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.RasterThumbnail_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.RasterThumbnail_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static: it passes argc and the address taken from argv, and no instance state is touched.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.RasterThumbnail_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.RasterThumbnail_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.RasterThumbnail_in_dataset_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.RasterThumbnail_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.RasterThumbnail_out_dataset_get(swigCPtr, this);
  }

  /**
   * Width and height are separate int properties, each forwarded without checks, so zero or
   * negative values pass through unchanged.
   */
  public void setOut_xsize(int value) {
    AtlasGhpcJNI.RasterThumbnail_out_xsize_set(swigCPtr, this, value);
  }

  public int getOut_xsize() {
    return AtlasGhpcJNI.RasterThumbnail_out_xsize_get(swigCPtr, this);
  }

  public void setOut_ysize(int value) {
    AtlasGhpcJNI.RasterThumbnail_out_ysize_set(swigCPtr, this, value);
  }

  public int getOut_ysize() {
    return AtlasGhpcJNI.RasterThumbnail_out_ysize_get(swigCPtr, this);
  }

  /**
   * Strings here go to the native object as given; Java does no validation or parsing.
   */
  public void setOut_bandmap(String value) {
    AtlasGhpcJNI.RasterThumbnail_out_bandmap_set(swigCPtr, this, value);
  }

  public String getOut_bandmap() {
    return AtlasGhpcJNI.RasterThumbnail_out_bandmap_get(swigCPtr, this);
  }

  public void setOut_format(String value) {
    AtlasGhpcJNI.RasterThumbnail_out_format_set(swigCPtr, this, value);
  }

  public String getOut_format() {
    return AtlasGhpcJNI.RasterThumbnail_out_format_get(swigCPtr, this);
  }

  public void setOut_projectionwkt(String value) {
    AtlasGhpcJNI.RasterThumbnail_out_projectionwkt_set(swigCPtr, this, value);
  }

  public String getOut_projectionwkt() {
    return AtlasGhpcJNI.RasterThumbnail_out_projectionwkt_get(swigCPtr, this);
  }

  /**
   * The boolean is forwarded unchanged, and getCalminmax returns the native value.
   */
  public void setCalminmax(boolean value) {
    AtlasGhpcJNI.RasterThumbnail_calminmax_set(swigCPtr, this, value);
  }

  public boolean getCalminmax() {
    return AtlasGhpcJNI.RasterThumbnail_calminmax_get(swigCPtr, this);
  }

  /**
   * Builds a new native object owned by this wrapper.
   */
  public RasterThumbnail() {
    this(AtlasGhpcJNI.new_RasterThumbnail(), true);
  }

}
