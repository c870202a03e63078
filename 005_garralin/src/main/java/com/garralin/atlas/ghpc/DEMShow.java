/*
 * Drives a native DEM analysis. The caller sets the input and output dataset names, an options
 * object and the overwrite flag, then calls Execute and reads GetExecuteMessage. Options pass to
 * the native side as their own address, and getAlg_options wraps whatever address comes back
 * without taking ownership. The static members atlasmain, Usage and the atlasmain_args string take
 * no instance address, so they are not tied to any one DEMShow. delete frees the native object
 * only while this wrapper owns it.
 */
package com.garralin.atlas.ghpc;

/**
 * <pre>
* 识别DEM详细分析相关功能
* </pre>
 */
public class DEMShow {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DEMShow(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DEMShow obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(DEMShow obj) {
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
   * There is no superclass cleanup here. After the address is zeroed, any later instance call
   * passes 0 to the native layer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_DEMShow(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DEMShow() {
    this(AtlasGhpcJNI.new_DEMShow(), true);
  }

  /**
   * <pre>
* "\%TASK_NAME%" <br/>
* [tag1][val1] .... [tagN][valN]<br/>
* out <br/>
* [tag11][val11] .... [tag1N1][val1N1]<br/>
* [tag21][val21] .... [tag2N1][val2N1] <br/>
* \%INPUTS\% <br/>
* dataset indatasets1[root1][sub1] .... indatasetsM1[rootM1][subM1] <br/>
* ... <br/>
* datasetN indatasets1[rootN][subN]  .... indatasetsMN[rootN][subN] <br/>
* tag1 value1  <br/>
* ...  <br/>
* tagM valueM   
   * </pre>
   */
  public boolean Execute() {
    return AtlasGhpcJNI.DEMShow_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.DEMShow_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * <pre>
* 基础功能封装主体
* argc: 参数个数
* argv: 参数数组
   * </pre>
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.DEMShow_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public static void Usage() {
    AtlasGhpcJNI.DEMShow_Usage();
  }

  /**
   * The native call returns an int, and swigToEnum converts it; any int outside 0 to 6 throws
   * IllegalArgumentException.
   */
  public DEMAlgorithmMode GetAlgbyname(String name_c) {
    return DEMAlgorithmMode.swigToEnum(AtlasGhpcJNI.DEMShow_GetAlgbyname(swigCPtr, this, name_c));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.DEMShow_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.DEMShow_in_dataset_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.DEMShow_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.DEMShow_out_dataset_get(swigCPtr, this);
  }

  public void setAlg_options(DEMAlgorithmOptions value) {
    // Sends both the Java object and its address. A null value sends address 0, because getCPtr
    // maps null to 0.
    AtlasGhpcJNI.DEMShow_alg_options_set(swigCPtr, this, DEMAlgorithmOptions.getCPtr(value), value);
  }

  public DEMAlgorithmOptions getAlg_options() {
    long cPtr = AtlasGhpcJNI.DEMShow_alg_options_get(swigCPtr, this);
    // Ownership is false, so deleting or finalizing the returned wrapper only zeroes its pointer
    // and never frees the native options.
    return (cPtr == 0) ? null : new DEMAlgorithmOptions(cPtr, false);
  }

  public void setIsOverwrite(boolean value) {
    AtlasGhpcJNI.DEMShow_isOverwrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverwrite() {
    return AtlasGhpcJNI.DEMShow_isOverwrite_get(swigCPtr, this);
  }

  /**
   * Static and passed no instance address, so the value is not bound to any particular DEMShow.
   */
  public static void setAtlasmain_args(String value) {
    AtlasGhpcJNI.DEMShow_atlasmain_args_set(value);
  }

  public static String getAtlasmain_args() {
    return AtlasGhpcJNI.DEMShow_atlasmain_args_get();
  }

}
