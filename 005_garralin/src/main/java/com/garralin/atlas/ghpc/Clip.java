/*
 * Holds the address of a native clip operation and forwards four string settings to AtlasGhpcJNI:
 * input features, clip features, output feature class and cluster tolerance. The no-argument
 * constructor allocates an owned native object. After setting the strings, a caller runs Execute
 * and reads GetExecuteMessage for the outcome. delete frees the native object only while it is
 * owned, zeroes the address so that a repeat call does nothing, and then runs the superclass
 * delete.
 */
package com.garralin.atlas.ghpc;

public class Clip extends atlashpcvectorfunc {
  private transient long swigCPtr;

  protected Clip(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.Clip_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Clip obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Clip obj) {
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
   * Synchronized so that the finalizer and an explicit call cannot both free the object. Once the
   * address is 0, later calls go straight to super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Clip(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean Execute() {
    return AtlasGhpcJNI.Clip_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.Clip_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.Clip_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_features(String value) {
    AtlasGhpcJNI.Clip_in_features_set(swigCPtr, this, value);
  }

  public String getIn_features() {
    return AtlasGhpcJNI.Clip_in_features_get(swigCPtr, this);
  }

  public void setClip_features(String value) {
    AtlasGhpcJNI.Clip_clip_features_set(swigCPtr, this, value);
  }

  public String getClip_features() {
    return AtlasGhpcJNI.Clip_clip_features_get(swigCPtr, this);
  }

  public void setOut_feature_class(String value) {
    AtlasGhpcJNI.Clip_out_feature_class_set(swigCPtr, this, value);
  }

  public String getOut_feature_class() {
    return AtlasGhpcJNI.Clip_out_feature_class_get(swigCPtr, this);
  }

  /**
   * The tolerance is passed as a String, so Java applies no numeric check to it.
   */
  public void setCluster_tolerance(String value) {
    AtlasGhpcJNI.Clip_cluster_tolerance_set(swigCPtr, this, value);
  }

  public String getCluster_tolerance() {
    return AtlasGhpcJNI.Clip_cluster_tolerance_get(swigCPtr, this);
  }

  public Clip() {
    this(AtlasGhpcJNI.new_Clip(), true);
  }

}
