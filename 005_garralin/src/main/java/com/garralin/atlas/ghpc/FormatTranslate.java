/*
 * Wraps a native FormatTranslate object whose parameters are four strings: input dataset, output
 * dataset, output format and output options. Each is stored only on the native side and reached
 * through its own JNI getter or setter. Execute returns the native run's boolean result, and
 * GetExecuteMessage returns its message string. The public constructor creates and owns a new
 * native object. The protected one adopts an existing pointer and owns it only when cMemoryOwn is
 * true.
 */
package com.garralin.atlas.ghpc;

public class FormatTranslate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FormatTranslate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FormatTranslate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(FormatTranslate obj) {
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
   * Synchronized, so a concurrent explicit call and finalize() cannot both free the object. The
   * flag is cleared before the native delete, and the handle is zeroed even when this wrapper
   * never owned it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_FormatTranslate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.FormatTranslate_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.FormatTranslate_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static entry point: argc goes through unchanged and argv is converted to its raw pointer, with
   * no dataset object involved.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.FormatTranslate_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.FormatTranslate_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.FormatTranslate_in_dataset_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.FormatTranslate_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.FormatTranslate_out_dataset_get(swigCPtr, this);
  }

  public void setOut_format(String value) {
    AtlasGhpcJNI.FormatTranslate_out_format_set(swigCPtr, this, value);
  }

  public String getOut_format() {
    return AtlasGhpcJNI.FormatTranslate_out_format_get(swigCPtr, this);
  }

  public void setOut_options(String value) {
    AtlasGhpcJNI.FormatTranslate_out_options_set(swigCPtr, this, value);
  }

  public String getOut_options() {
    return AtlasGhpcJNI.FormatTranslate_out_options_get(swigCPtr, this);
  }

  public FormatTranslate() {
    this(AtlasGhpcJNI.new_FormatTranslate(), true);
  }

}
