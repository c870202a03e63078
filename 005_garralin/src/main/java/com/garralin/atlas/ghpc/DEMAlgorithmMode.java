/*
 * Maps seven DEM algorithm names to ints for the native layer: swigValue gives the int going out,
 * and swigToEnum turns a returned int back into a constant. The one-argument constructor numbers
 * the constants in declaration order from swigNext, so hillshade is 0 and roughness is 6.
 */
package com.garralin.atlas.ghpc;

public final class DEMAlgorithmMode {
  public final static DEMAlgorithmMode hillshade = new DEMAlgorithmMode("hillshade");
  public final static DEMAlgorithmMode slope = new DEMAlgorithmMode("slope");
  public final static DEMAlgorithmMode aspect = new DEMAlgorithmMode("aspect");
  public final static DEMAlgorithmMode color_relief = new DEMAlgorithmMode("color_relief");
  public final static DEMAlgorithmMode TRI = new DEMAlgorithmMode("TRI");
  public final static DEMAlgorithmMode TPI = new DEMAlgorithmMode("TPI");
  public final static DEMAlgorithmMode roughness = new DEMAlgorithmMode("roughness");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first and falls back to scanning every entry. For example, 3
   * returns color_relief straight from the index check, while 9 or -1 fails both checks and throws
   * IllegalArgumentException.
   */
  public static DEMAlgorithmMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DEMAlgorithmMode.class + " with value " + swigValue);
  }

  private DEMAlgorithmMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DEMAlgorithmMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DEMAlgorithmMode(String swigName, DEMAlgorithmMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DEMAlgorithmMode[] swigValues = { hillshade, slope, aspect, color_relief, TRI, TPI, roughness };
  /**
   * This initializer runs after the constants are built, so it resets the counter from 7 back to 0
   * without changing any value already assigned.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
