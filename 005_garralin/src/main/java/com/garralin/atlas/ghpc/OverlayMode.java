/*
 * Defines seven overlay mode constants with codes 0 to 6, each with a display name, plus a lookup
 * from a code back to its constant. swigToEnum relies on swigValues to find constants, and the
 * fast path needs each code to match its array index.
 */
package com.garralin.atlas.ghpc;

public final class OverlayMode {
  public final static OverlayMode mode_Intersect = new OverlayMode("mode_Intersect", 0);
  public final static OverlayMode mode_SymDiff = new OverlayMode("mode_SymDiff", 1);
  public final static OverlayMode mode_Erase = new OverlayMode("mode_Erase", 2);
  public final static OverlayMode mode_Updata = new OverlayMode("mode_Updata", 3);
  public final static OverlayMode mode_Identity = new OverlayMode("mode_Identity", 4);
  public final static OverlayMode mode_Union = new OverlayMode("mode_Union", 5);
  public final static OverlayMode mode_Cut = new OverlayMode("mode_Cut", 6);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * For example, 5 passes the bounds check and returns mode_Union directly. For 7 the bounds check
   * fails, the scan finds no match, and it throws IllegalArgumentException.
   */
  public static OverlayMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + OverlayMode.class + " with value " + swigValue);
  }

  private OverlayMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Moves swigNext one past the given code, so a name-only constructor would continue numbering
   * from there.
   */
  private OverlayMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private OverlayMode(String swigName, OverlayMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Listed in code order. A constant out of order would still be found, by the slower linear scan.
   */
  private static OverlayMode[] swigValues = { mode_Intersect, mode_SymDiff, mode_Erase, mode_Updata, mode_Identity, mode_Union, mode_Cut };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
