/*
 * Wraps a native Statistics object by address and forwards its table, field, overwrite and
 * write-mode settings, and Execute, to AtlasGhpcJNI. The constructor gives the atlashpcvectorfunc
 * superclass an address converted by Statistics_SWIGUpcast and keeps the original in its own
 * swigCPtr. Both levels therefore point at the same object. delete frees through delete_Statistics
 * when owned, then calls super.delete. swigRelease and finalize both end in delete.
 */
package com.garralin.atlas.ghpc;

public class Statistics extends atlashpcvectorfunc {
  /**
   * Separate from the superclass's address. getCPtr(Statistics) and every JNI call in this class
   * use this unconverted value.
   */
  private transient long swigCPtr;

  protected Statistics(long cPtr, boolean cMemoryOwn) {
    // The superclass must receive the address converted to its own type. This class keeps the
    // unconverted address for its own calls.
    super(AtlasGhpcJNI.Statistics_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Statistics obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Reads and clears the inherited ownership flag before calling delete. delete_Statistics is
   * therefore skipped, and the returned address is the unconverted one. A wrapper that does not
   * own its object throws.
   */
  protected static long swigRelease(Statistics obj) {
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
   * Synchronized so delete and finalize cannot both free the object. Ownership is cleared before
   * the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Statistics(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Reached on every call, whatever this level's address was, so the superclass's delete always
    // runs afterwards.
    super.delete();
  }

  public boolean Execute() {
    return AtlasGhpcJNI.Statistics_Execute(swigCPtr, this);
  }

  public String GetExecuteMessage() {
    return AtlasGhpcJNI.Statistics_GetExecuteMessage(swigCPtr, this);
  }

  /**
   * Static entry point. A null argv is passed as address 0.
   */
  public static int atlasmain(int argc, SWIGTYPE_p_p_char argv) {
    return AtlasGhpcJNI.Statistics_atlasmain(argc, SWIGTYPE_p_p_char.getCPtr(argv));
  }

  public void setIn_table(String value) {
    AtlasGhpcJNI.Statistics_in_table_set(swigCPtr, this, value);
  }

  public String getIn_table() {
    return AtlasGhpcJNI.Statistics_in_table_get(swigCPtr, this);
  }

  public void setOut_table(String value) {
    AtlasGhpcJNI.Statistics_out_table_set(swigCPtr, this, value);
  }

  public String getOut_table() {
    return AtlasGhpcJNI.Statistics_out_table_get(swigCPtr, this);
  }

  public void setStatistics_fields(String value) {
    AtlasGhpcJNI.Statistics_statistics_fields_set(swigCPtr, this, value);
  }

  public String getStatistics_fields() {
    return AtlasGhpcJNI.Statistics_statistics_fields_get(swigCPtr, this);
  }

  public void setCase_field(String value) {
    AtlasGhpcJNI.Statistics_case_field_set(swigCPtr, this, value);
  }

  public String getCase_field() {
    return AtlasGhpcJNI.Statistics_case_field_get(swigCPtr, this);
  }

  public void setIsOverwrite(boolean value) {
    AtlasGhpcJNI.Statistics_isOverwrite_set(swigCPtr, this, value);
  }

  public boolean getIsOverwrite() {
    return AtlasGhpcJNI.Statistics_isOverwrite_get(swigCPtr, this);
  }

  public void setWrite_all_at_once(boolean value) {
    AtlasGhpcJNI.Statistics_write_all_at_once_set(swigCPtr, this, value);
  }

  public boolean getWrite_all_at_once() {
    return AtlasGhpcJNI.Statistics_write_all_at_once_get(swigCPtr, this);
  }

  public Statistics() {
    this(AtlasGhpcJNI.new_Statistics(), true);
  }

}
