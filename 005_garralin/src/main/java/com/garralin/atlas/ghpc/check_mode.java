package com.garralin.atlas.ghpc;

/** SWIG enum; its native constants are unknown, so only the first is declared. */
public final class check_mode {
  public final static check_mode value0 = new check_mode(0);
  private final int swigValue;

  private check_mode(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Only 0 maps, and any other value throws. value0 is the sole instance, so == comparison works.
   */
  public static check_mode swigToEnum(int swigValue) {
    if (swigValue == 0)
      return value0;
    throw new IllegalArgumentException("No enum " + check_mode.class + " with value " + swigValue);
  }
}
