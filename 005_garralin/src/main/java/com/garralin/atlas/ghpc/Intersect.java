/*
 * Wraps a native intersect object reached through AtlasGhpcJNI and serves as the base of Identity.
 * Callers construct it, set the inputs (features, output class, field suffix, output type, join
 * attributes, tolerances and flags), then call Execute and read GetExecuteMessage. Every accessor
 * passes swigCPtr together with this, so after delete() they pass a zero pointer.
 */
package com.garralin.atlas.ghpc;

public class Intersect {
  /**
   * Private, so each subclass keeps its own pointer. Identity stores its raw pointer, while this
   * field holds the upcast one it was given.
   */
  private transient long swigCPtr;
  /**
   * Protected so that subclasses such as Identity read and clear the same ownership flag in their
   * own delete and swigRelease.
   */
  protected transient boolean swigCMemOwn;

  protected Intersect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Intersect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Used to transfer ownership: it returns the pointer after clearing the flag, so the delete()
   * that follows does not free the object, and it throws when nothing is owned.
   */
  protected static long swigRelease(Intersect obj) {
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
   * Also reached from Identity.delete after that method clears swigCMemOwn, in which case it only
   * zeroes the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Intersect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Intersect() {
    this(AtlasGhpcJNI.new_Intersect(), true);
  }

  public boolean Execute() {
    return AtlasGhpcJNI.Intersect_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.Intersect_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static, so it needs no instance: it passes argc and the native pointer taken from the argv
   * wrapper.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.Intersect_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_features(String value) {
    AtlasGhpcJNI.Intersect_in_features_set(swigCPtr, this, value);
  }

  public String getIn_features() {
    return AtlasGhpcJNI.Intersect_in_features_get(swigCPtr, this);
  }

  public void setOut_feature_class(String value) {
    AtlasGhpcJNI.Intersect_out_feature_class_set(swigCPtr, this, value);
  }

  public String getOut_feature_class() {
    return AtlasGhpcJNI.Intersect_out_feature_class_get(swigCPtr, this);
  }

  public void setOut_fileds_suffix(String value) {
    AtlasGhpcJNI.Intersect_out_fileds_suffix_set(swigCPtr, this, value);
  }

  public String getOut_fileds_suffix() {
    return AtlasGhpcJNI.Intersect_out_fileds_suffix_get(swigCPtr, this);
  }

  public void setOutput_type(String value) {
    AtlasGhpcJNI.Intersect_output_type_set(swigCPtr, this, value);
  }

  public String getOutput_type() {
    return AtlasGhpcJNI.Intersect_output_type_get(swigCPtr, this);
  }

  public void setJoin_attributes(String value) {
    AtlasGhpcJNI.Intersect_join_attributes_set(swigCPtr, this, value);
  }

  public String getJoin_attributes() {
    return AtlasGhpcJNI.Intersect_join_attributes_get(swigCPtr, this);
  }

  public void setCluster_tolerance(String value) {
    AtlasGhpcJNI.Intersect_cluster_tolerance_set(swigCPtr, this, value);
  }

  public String getCluster_tolerance() {
    return AtlasGhpcJNI.Intersect_cluster_tolerance_get(swigCPtr, this);
  }

  public void setIsOverwrite(boolean value) {
    AtlasGhpcJNI.Intersect_IsOverwrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverwrite() {
    return AtlasGhpcJNI.Intersect_IsOverwrite_get(swigCPtr, this);
  }

  public void setFilter_area(double value) {
    AtlasGhpcJNI.Intersect_filter_area_set(swigCPtr, this, value);
  }

  public double getFilter_area() {
    return AtlasGhpcJNI.Intersect_filter_area_get(swigCPtr, this);
  }

  /**
   * Passes the tolerance both as its native pointer from Tolerance.getCPtr and as the Java object.
   */
  public void setTolerance(Tolerance value) {
    AtlasGhpcJNI.Intersect_tolerance_set(swigCPtr, this, Tolerance.getCPtr(value), value);
  }

  /**
   * A zero pointer yields null. Otherwise the wrapper is built with false as its ownership flag,
   * so it refers to the tolerance held by this object instead of taking charge of it.
   */
  public Tolerance getTolerance() {
    long cPtr = AtlasGhpcJNI.Intersect_tolerance_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Tolerance(cPtr, false);
  }

  public void setDebuginfo(boolean value) {
    AtlasGhpcJNI.Intersect_debuginfo_set(swigCPtr, this, value);
  }

  public boolean getDebuginfo() {
    return AtlasGhpcJNI.Intersect_debuginfo_get(swigCPtr, this);
  }

  public void setDefaultUseSTRtree(boolean value) {
    AtlasGhpcJNI.Intersect_defaultUseSTRtree_set(swigCPtr, this, value);
  }

  public boolean getDefaultUseSTRtree() {
    return AtlasGhpcJNI.Intersect_defaultUseSTRtree_get(swigCPtr, this);
  }

  public void setToCreateIndex(boolean value) {
    AtlasGhpcJNI.Intersect_toCreateIndex_set(swigCPtr, this, value);
  }

  public boolean getToCreateIndex() {
    return AtlasGhpcJNI.Intersect_toCreateIndex_get(swigCPtr, this);
  }

}
