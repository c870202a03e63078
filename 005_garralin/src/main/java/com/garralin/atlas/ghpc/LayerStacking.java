/*
 * Wraps a native layer stacking object reached through AtlasGhpcJNI. The public constructor
 * creates the object and owns it, setters store the input datasets, output dataset and overwrite
 * flag, Execute returns the native call's boolean result and GetExecuteMessage its message.
 * Ownership ends through delete(), finalize or swigRelease.
 */
package com.garralin.atlas.ghpc;

public class LayerStacking {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LayerStacking(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LayerStacking obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands over the raw pointer and clears ownership before delete(), so only the pointer is
   * forgotten and the native object lives on. It throws for a wrapper that never owned it.
   */
  protected static long swigRelease(LayerStacking obj) {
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

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and the pointer is zeroed after the first call, so repeated or finalizer-driven
   * calls do nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_LayerStacking(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean Execute() {
    return AtlasGhpcJNI.LayerStacking_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.LayerStacking_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static entry taking argc and an argv wrapper, whose native pointer is what AtlasGhpcJNI
   * receives.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.LayerStacking_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_datasets(String value) {
    AtlasGhpcJNI.LayerStacking_in_datasets_set(swigCPtr, this, value);
  }

  public String getIn_datasets() {
    return AtlasGhpcJNI.LayerStacking_in_datasets_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.LayerStacking_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.LayerStacking_out_dataset_get(swigCPtr, this);
  }

  public void setIsOverwrite(boolean value) {
    AtlasGhpcJNI.LayerStacking_isOverwrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverwrite() {
    return AtlasGhpcJNI.LayerStacking_isOverwrite_get(swigCPtr, this);
  }

  /**
   * Allocates with new_LayerStacking and passes true, so this wrapper is responsible for freeing
   * the object.
   */
  public LayerStacking() {
    this(AtlasGhpcJNI.new_LayerStacking(), true);
  }

}
