/*
 * Wraps a native projection object reached through AtlasGhpcJNI and extends atlashpcvectorfunc.
 * The constructor keeps the raw pointer here and hands the base the pointer from
 * Project_SWIGUpcast. Callers set the input dataset, output coordinate system, output dataset and
 * write_all_at_once, then call Execute and read GetExecuteMessage.
 */
package com.garralin.atlas.ghpc;

public class Project extends atlashpcvectorfunc {
  /**
   * Kept separately from the base class pointer, and every Project-specific call passes this one.
   */
  private transient long swigCPtr;

  protected Project(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.Project_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Project obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears ownership before delete(), so the caller receives the pointer with the native object
   * still alive. It throws if this wrapper did not own it.
   */
  protected static long swigRelease(Project obj) {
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
   * Frees through delete_Project only while the inherited swigCMemOwn is set, then clears that
   * flag and the pointer before delegating to atlashpcvectorfunc.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Project(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean Execute() {
    return AtlasGhpcJNI.Project_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.Project_GetExecuteMessage(swigCPtr, this);
  }

  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.Project_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_dataset(String value) {
    AtlasGhpcJNI.Project_in_dataset_set(swigCPtr, this, value);
  }

  public String getIn_dataset() {
    return AtlasGhpcJNI.Project_in_dataset_get(swigCPtr, this);
  }

  public void setOut_coor_system(String value) {
    AtlasGhpcJNI.Project_out_coor_system_set(swigCPtr, this, value);
  }

  public String getOut_coor_system() {
    return AtlasGhpcJNI.Project_out_coor_system_get(swigCPtr, this);
  }

  public void setOut_dataset(String value) {
    AtlasGhpcJNI.Project_out_dataset_set(swigCPtr, this, value);
  }

  public String getOut_dataset() {
    return AtlasGhpcJNI.Project_out_dataset_get(swigCPtr, this);
  }

  public void setWrite_all_at_once(boolean value) {
    AtlasGhpcJNI.Project_write_all_at_once_set(swigCPtr, this, value);
  }

  public boolean getWrite_all_at_once() {
    return AtlasGhpcJNI.Project_write_all_at_once_get(swigCPtr, this);
  }

  /**
   * Allocates with new_Project and claims ownership, so delete() or finalize releases it.
   */
  public Project() {
    this(AtlasGhpcJNI.new_Project(), true);
  }

}
