/*
 * Defines a fixed set of eight geometry type constants, each holding an integer code from 0 to 7
 * and a display name, and maps a code back to its constant. swigValue() and toString() read the
 * two fields, and swigToEnum reverses the mapping through the swigValues array.
 */
package com.garralin.atlas.ghpc;

public final class HPCwkbGeometryType {
  public final static HPCwkbGeometryType hpcUnknown = new HPCwkbGeometryType("hpcUnknown", 0);
  public final static HPCwkbGeometryType hpcPoint = new HPCwkbGeometryType("hpcPoint", 1);
  public final static HPCwkbGeometryType hpcLineString = new HPCwkbGeometryType("hpcLineString", 2);
  public final static HPCwkbGeometryType hpcPolygon = new HPCwkbGeometryType("hpcPolygon", 3);
  public final static HPCwkbGeometryType hpcMultiPoint = new HPCwkbGeometryType("hpcMultiPoint", 4);
  public final static HPCwkbGeometryType hpcMultiLineString = new HPCwkbGeometryType("hpcMultiLineString", 5);
  public final static HPCwkbGeometryType hpcMultiPolygon = new HPCwkbGeometryType("hpcMultiPolygon", 6);
  public final static HPCwkbGeometryType hpcGeometryCollection = new HPCwkbGeometryType("hpcGeometryCollection", 7);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries a direct index first, which works because each constant's code equals its position in
   * swigValues (hpcPolygon is code 3 at index 3). Otherwise it scans the whole array, so a code
   * such as 8 or -1 fails both and throws IllegalArgumentException.
   */
  public static HPCwkbGeometryType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + HPCwkbGeometryType.class + " with value " + swigValue);
  }

  private HPCwkbGeometryType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets swigNext one past the given code, so a constant later made with the name-only constructor
   * would take the following number.
   */
  private HPCwkbGeometryType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private HPCwkbGeometryType(String swigName, HPCwkbGeometryType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * The fast path in swigToEnum depends on this array listing the constants in code order.
   */
  private static HPCwkbGeometryType[] swigValues = { hpcUnknown, hpcPoint, hpcLineString, hpcPolygon, hpcMultiPoint, hpcMultiLineString, hpcMultiPolygon, hpcGeometryCollection };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
