/*
 * Holds a tolerance as a number plus a unit on a native object, converting the unit between the
 * Java enum and its native integer code on every set and get.
 */
package com.garralin.atlas.ghpc;

public class Tolerance {
  /**
   * Address of the native object; it becomes 0 after delete.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Tolerance(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Tolerance obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Tolerance obj) {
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

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_Tolerance(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setValue(double value) {
    AtlasGhpcJNI.Tolerance_value_set(swigCPtr, this, value);
  }

  public double getValue() {
    return AtlasGhpcJNI.Tolerance_value_get(swigCPtr, this);
  }

  /**
   * Sends the enum's integer code, so a null unit throws NullPointerException before any native
   * call is made.
   */
  public void setUnit(tolerance_unit value) {
    AtlasGhpcJNI.Tolerance_unit_set(swigCPtr, this, value.swigValue());
  }

  /**
   * Maps the stored native code back to a tolerance_unit constant through swigToEnum.
   */
  public tolerance_unit getUnit() {
    return tolerance_unit.swigToEnum(AtlasGhpcJNI.Tolerance_unit_get(swigCPtr, this));
  }

  /**
   * Creates a new native tolerance and owns it.
   */
  public Tolerance() {
    this(AtlasGhpcJNI.new_Tolerance(), true);
  }

}
