/*
 * Wraps a native FeatureClassToFeatureClass object, a subclass of atlashpcvectorfunc. Its
 * parameters are five strings (input features, output path, output name, where clause, field
 * mapping), an outmassage string and two booleans. Each parameter lives only on the native side
 * and is read and written through its own JNI call. Execute and GetExecuteMessage are separate
 * native calls on the same handle. The constructor passes the upcast pointer to the parent
 * wrapper, keeps its own pointer in swigCPtr and takes the ownership flag from atlashpcvectorfunc.
 */
package com.garralin.atlas.ghpc;

public class FeatureClassToFeatureClass extends atlashpcvectorfunc {
  private transient long swigCPtr;

  protected FeatureClassToFeatureClass(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.FeatureClassToFeatureClass_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so an absent object reaches native code as a null pointer.
   */
  protected static long getCPtr(FeatureClassToFeatureClass obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Fails with a RuntimeException unless this wrapper owns the native object. Otherwise it clears
   * ownership before delete(), so the object is not freed and its pointer is returned to the new
   * owner.
   */
  protected static long swigRelease(FeatureClassToFeatureClass obj) {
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
   * Frees the native object only while this wrapper owns it, clearing the inherited flag first,
   * then calls atlashpcvectorfunc's delete(). Repeat calls, including the one from finalize(),
   * find swigCPtr already 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_FeatureClassToFeatureClass(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Every instance accessor passes swigCPtr. After delete() or swigRelease() that handle is 0, and
   * it is still passed to native code rather than checked in Java.
   */
  public boolean Execute() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static, so no instance handle is involved: argc is passed unchanged and argv is forwarded as
   * the raw pointer taken from SWIGTYPE_p_p_char.getCPtr.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_features(String value) {
    AtlasGhpcJNI.FeatureClassToFeatureClass_in_features_set(swigCPtr, this, value);
  }

  public String getIn_features() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_in_features_get(swigCPtr, this);
  }

  public void setOut_path(String value) {
    AtlasGhpcJNI.FeatureClassToFeatureClass_out_path_set(swigCPtr, this, value);
  }

  public String getOut_path() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_out_path_get(swigCPtr, this);
  }

  public void setOut_name(String value) {
    AtlasGhpcJNI.FeatureClassToFeatureClass_out_name_set(swigCPtr, this, value);
  }

  public String getOut_name() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_out_name_get(swigCPtr, this);
  }

  public void setWhere_clause(String value) {
    AtlasGhpcJNI.FeatureClassToFeatureClass_where_clause_set(swigCPtr, this, value);
  }

  public String getWhere_clause() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_where_clause_get(swigCPtr, this);
  }

  public void setField_mapping(String value) {
    AtlasGhpcJNI.FeatureClassToFeatureClass_field_mapping_set(swigCPtr, this, value);
  }

  public String getField_mapping() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_field_mapping_get(swigCPtr, this);
  }

  public void setOutmassage(String value) {
    AtlasGhpcJNI.FeatureClassToFeatureClass_outmassage_set(swigCPtr, this, value);
  }

  public String getOutmassage() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_outmassage_get(swigCPtr, this);
  }

  public void setIsOverwrite(boolean value) {
    AtlasGhpcJNI.FeatureClassToFeatureClass_isOverwrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverwrite() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_isOverwrite_get(swigCPtr, this);
  }

  public void setOut_multi_shapefile(boolean value) {
    AtlasGhpcJNI.FeatureClassToFeatureClass_out_multi_shapefile_set(swigCPtr, this, value);
  }

  public boolean getOut_multi_shapefile() {
    return AtlasGhpcJNI.FeatureClassToFeatureClass_out_multi_shapefile_get(swigCPtr, this);
  }

  public FeatureClassToFeatureClass() {
    this(AtlasGhpcJNI.new_FeatureClassToFeatureClass(), true);
  }

}
