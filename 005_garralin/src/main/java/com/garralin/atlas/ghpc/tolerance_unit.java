package com.garralin.atlas.ghpc;

/** SWIG enum; its native constants are unknown, so only the first is declared. */
public final class tolerance_unit {
  public final static tolerance_unit value0 = new tolerance_unit(0);
  private final int swigValue;

  private tolerance_unit(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Only 0 maps, and any other value throws. value0 is the sole instance, so == comparison works.
   */
  public static tolerance_unit swigToEnum(int swigValue) {
    if (swigValue == 0)
      return value0;
    throw new IllegalArgumentException("No enum " + tolerance_unit.class + " with value " + swigValue);
  }
}
