/*
 * Enum-like class of named integer values: minimum is 0, maximum is 1, and Default aliases maximum
 * with value 1. swigValue and toString expose each instance's number and name, and swigToEnum maps
 * an integer back to an instance.
 */
package com.garralin.atlas.ghpc;

public final class SplicingMethod {
  public final static SplicingMethod minimum = new SplicingMethod("minimum", 0);
  public final static SplicingMethod maximum = new SplicingMethod("maximum", 1);
  /**
   * Default copies maximum's value, so swigToEnum(1) returns maximum, the first match in
   * swigValues, and never Default.
   */
  public final static SplicingMethod Default = new SplicingMethod("Default", maximum);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first and then scans linearly. For example, 5 fails both
   * steps and throws IllegalArgumentException.
   */
  public static SplicingMethod swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SplicingMethod.class + " with value " + swigValue);
  }

  private SplicingMethod(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SplicingMethod(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SplicingMethod(String swigName, SplicingMethod swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Index i must hold value i for the fast path in swigToEnum to succeed, as it does for 0 and 1.
   */
  private static SplicingMethod[] swigValues = { minimum, maximum, Default };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
