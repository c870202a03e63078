/*
 * Wraps a native task configured by two path strings, an input tar file and an output dataset,
 * which are set and read through AtlasGhpcJNI using the stored address. The no-argument
 * constructor allocates the native object and marks it owned. The caller sets both paths, runs
 * Execute and checks GetExecuteMessage. swigRelease passes ownership of the address elsewhere, and
 * delete frees it only while owned.
 */
package com.garralin.atlas.ghpc;

/**
 * <pre>
*处理Landsat8压缩包数据相关功能
* </pre>
 */
public class DealLandsat8 {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DealLandsat8(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DealLandsat8 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Example: for an owned object, this returns its address, clears the flag and calls delete,
   * which zeroes swigCPtr without freeing anything. An unowned object throws instead, and null
   * yields 0.
   */
  protected static long swigRelease(DealLandsat8 obj) {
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
   * Synchronized and safe to repeat: after the first call the address is 0, so later calls,
   * including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_DealLandsat8(swigCPtr);
      }
      swigCPtr = 0;
    }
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
    return AtlasGhpcJNI.DealLandsat8_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.DealLandsat8_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * <pre>
* 基础功能封装主体
* argc: 参数个数
* argv: 参数数组
   * </pre>
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    // argc is the argument count, and only the raw address is taken from argv; no DealLandsat8
    // instance is involved.
    return AtlasGhpcJNI.DealLandsat8_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_tarfile(String value) {
    AtlasGhpcJNI.DealLandsat8_in_tarfile_set(swigCPtr, this, value);
  }

  public String getIn_tarfile() {
    return AtlasGhpcJNI.DealLandsat8_in_tarfile_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.DealLandsat8_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.DealLandsat8_out_dataset_get(swigCPtr, this);
  }

  public DealLandsat8() {
    this(AtlasGhpcJNI.new_DealLandsat8(), true);
  }

}
