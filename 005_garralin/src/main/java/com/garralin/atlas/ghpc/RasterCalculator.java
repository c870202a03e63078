/*
 * Holds a native object through a long handle and routes each call through AtlasGhpcJNI with that
 * handle. Its only public constructor takes a path string and allocates an owned native object
 * from it. String and double properties live on the native side. Execute returns a boolean and
 * GetExecuteMessage a string. Two static calls, atlasmain and clearRasterCalculatorEnviron, act
 * without any instance.
 */
package com.garralin.atlas.ghpc;

public class RasterCalculator {
  /**
   * Zero when nothing is wrapped or after delete() has run; every instance call forwards whatever
   * value it holds.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected RasterCalculator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RasterCalculator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Example: an owned wrapper with handle H returns H and is left with handle 0 and a false flag.
   * The native object is not freed, because delete() skips the native call once the flag is false.
   */
  protected static long swigRelease(RasterCalculator obj) {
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
   * Runs delete() when the collector finalizes the wrapper, which covers callers who never call
   * delete(). The annotation only silences the deprecation warnings on finalize.
   */
  @SuppressWarnings({"deprecation", "removal"})
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper reaches the native delete. A borrowed pointer is just forgotten.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_RasterCalculator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The path string goes to the native constructor, and the new object is marked as owned by this
   * wrapper.
   */
  public RasterCalculator(String qgis_install_path) {
    this(AtlasGhpcJNI.new_RasterCalculator(qgis_install_path), true);
  }

  public boolean Execute() {
    return AtlasGhpcJNI.RasterCalculator_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.RasterCalculator_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static and tied to no instance. It passes argc and the raw pointer taken from argv, which is 0
   * if argv is null.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.RasterCalculator_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  /**
   * Static and takes no handle, so it reads or changes no state of any single wrapper on the Java
   * side.
   */
  public static void clearRasterCalculatorEnviron() {
    AtlasGhpcJNI.RasterCalculator_clearRasterCalculatorEnviron();
  }

  public void setCalc_str(String value) {
    AtlasGhpcJNI.RasterCalculator_calc_str_set(swigCPtr, this, value);
  }

  public String getCalc_str() {
    return AtlasGhpcJNI.RasterCalculator_calc_str_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.RasterCalculator_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.RasterCalculator_out_dataset_get(swigCPtr, this);
  }

  public void setIn_datasets(String value) {
    AtlasGhpcJNI.RasterCalculator_in_datasets_set(swigCPtr, this, value);
  }

  public String getIn_datasets() {
    return AtlasGhpcJNI.RasterCalculator_in_datasets_get(swigCPtr, this);
  }

  /**
   * The double is forwarded unchanged, and getOut_nodata reads it back from the native object.
   */
  public void setOut_nodata(double value) {
    AtlasGhpcJNI.RasterCalculator_out_nodata_set(swigCPtr, this, value);
  }

  public double getOut_nodata() {
    return AtlasGhpcJNI.RasterCalculator_out_nodata_get(swigCPtr, this);
  }

  public void setOut_type(String value) {
    AtlasGhpcJNI.RasterCalculator_out_type_set(swigCPtr, this, value);
  }

  public String getOut_type() {
    return AtlasGhpcJNI.RasterCalculator_out_type_get(swigCPtr, this);
  }

  public void setOut_format(String value) {
    AtlasGhpcJNI.RasterCalculator_out_format_set(swigCPtr, this, value);
  }

  public String getOut_format() {
    return AtlasGhpcJNI.RasterCalculator_out_format_get(swigCPtr, this);
  }

  public void setOther_options(String value) {
    AtlasGhpcJNI.RasterCalculator_other_options_set(swigCPtr, this, value);
  }

  public String getOther_options() {
    return AtlasGhpcJNI.RasterCalculator_other_options_get(swigCPtr, this);
  }

}
