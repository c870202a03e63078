/*
 * Wraps a native area-calculation object behind a Java handle: the constructor allocates it,
 * instance methods pass the stored address plus this to native code, and delete or finalize frees
 * it once. Most settings, from ZERO through UseRHO, are static and pass no object address, so each
 * reads and writes one native value shared by all instances rather than one per object. The two
 * boolean flags and the area methods are per instance and act on the address held, which delete
 * resets to 0.
 */
package com.garralin.atlas.ghpc;

public class TerranArea {
  /**
   * Address of the native object; 0 means none is held, either because none was given or because
   * delete has already run.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object; it is cleared before freeing and by
   * swigRelease, so the free happens at most once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native address; pass cMemoryOwn true only when no other code will free that
   * object.
   */
  protected TerranArea(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives native calls the raw address, mapping a null wrapper to 0 so the native side receives a
   * null pointer.
   */
  protected static long getCPtr(TerranArea obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands ownership of the native object to the caller. The flag is cleared first, so the
   * following delete only zeroes this wrapper's address instead of freeing it, and the saved
   * address is returned. A null wrapper yields 0, and a wrapper that does not own its object
   * throws and is left unchanged.
   */
  protected static long swigRelease(TerranArea obj) {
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

  /**
   * Frees the native object when the garbage collector reclaims the wrapper, if delete was not
   * called earlier; finalize is deprecated, hence the suppression.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Can be called more than once: after the first call the address is 0 and later calls do
   * nothing. It is synchronized so a finalizer and an explicit call cannot both free the object,
   * and a non-owning wrapper only forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_TerranArea(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * No object address is passed, so ZERO is a single native value and a new value set here is
   * visible through every instance.
   */
  public static void setZERO(double value) {
    AtlasGhpcJNI.TerranArea_ZERO_set(value);
  }

  public static double getZERO() {
    return AtlasGhpcJNI.TerranArea_ZERO_get();
  }

  public static void setPI(double value) {
    AtlasGhpcJNI.TerranArea_PI_set(value);
  }

  public static double getPI() {
    return AtlasGhpcJNI.TerranArea_PI_get();
  }

  public static void setARadius(double value) {
    AtlasGhpcJNI.TerranArea_aRadius_set(value);
  }

  public static double getARadius() {
    return AtlasGhpcJNI.TerranArea_aRadius_get();
  }

  public static void setBRadius(double value) {
    AtlasGhpcJNI.TerranArea_bRadius_set(value);
  }

  public static double getBRadius() {
    return AtlasGhpcJNI.TerranArea_bRadius_get();
  }

  public static void setParaAF(double value) {
    AtlasGhpcJNI.TerranArea_ParaAF_set(value);
  }

  public static double getParaAF() {
    return AtlasGhpcJNI.TerranArea_ParaAF_get();
  }

  public static void setParaE1(double value) {
    AtlasGhpcJNI.TerranArea_ParaE1_set(value);
  }

  public static double getParaE1() {
    return AtlasGhpcJNI.TerranArea_ParaE1_get();
  }

  public static void setParaE2(double value) {
    AtlasGhpcJNI.TerranArea_ParaE2_set(value);
  }

  public static double getParaE2() {
    return AtlasGhpcJNI.TerranArea_ParaE2_get();
  }

  public static void setParaC(double value) {
    AtlasGhpcJNI.TerranArea_ParaC_set(value);
  }

  public static double getParaC() {
    return AtlasGhpcJNI.TerranArea_ParaC_get();
  }

  public static void setParaK0(double value) {
    AtlasGhpcJNI.TerranArea_ParaK0_set(value);
  }

  public static double getParaK0() {
    return AtlasGhpcJNI.TerranArea_ParaK0_get();
  }

  public static void setParaK1(double value) {
    AtlasGhpcJNI.TerranArea_ParaK1_set(value);
  }

  public static double getParaK1() {
    return AtlasGhpcJNI.TerranArea_ParaK1_get();
  }

  public static void setParaK2(double value) {
    AtlasGhpcJNI.TerranArea_ParaK2_set(value);
  }

  public static double getParaK2() {
    return AtlasGhpcJNI.TerranArea_ParaK2_get();
  }

  public static void setParaK3(double value) {
    AtlasGhpcJNI.TerranArea_ParaK3_set(value);
  }

  public static double getParaK3() {
    return AtlasGhpcJNI.TerranArea_ParaK3_get();
  }

  public static void setParaK4(double value) {
    AtlasGhpcJNI.TerranArea_ParaK4_set(value);
  }

  public static double getParaK4() {
    return AtlasGhpcJNI.TerranArea_ParaK4_get();
  }

  public static void setRHO(double value) {
    AtlasGhpcJNI.TerranArea_RHO_set(value);
  }

  public static double getRHO() {
    return AtlasGhpcJNI.TerranArea_RHO_get();
  }

  public static void setE(double value) {
    AtlasGhpcJNI.TerranArea_e_set(value);
  }

  public static double getE() {
    return AtlasGhpcJNI.TerranArea_e_get();
  }

  public static void setParamA(double value) {
    AtlasGhpcJNI.TerranArea_ParamA_set(value);
  }

  public static double getParamA() {
    return AtlasGhpcJNI.TerranArea_ParamA_get();
  }

  public static void setParamB(double value) {
    AtlasGhpcJNI.TerranArea_ParamB_set(value);
  }

  public static double getParamB() {
    return AtlasGhpcJNI.TerranArea_ParamB_get();
  }

  public static void setParamC(double value) {
    AtlasGhpcJNI.TerranArea_ParamC_set(value);
  }

  public static double getParamC() {
    return AtlasGhpcJNI.TerranArea_ParamC_get();
  }

  public static void setParamD(double value) {
    AtlasGhpcJNI.TerranArea_ParamD_set(value);
  }

  public static double getParamD() {
    return AtlasGhpcJNI.TerranArea_ParamD_get();
  }

  public static void setParamE(double value) {
    AtlasGhpcJNI.TerranArea_ParamE_set(value);
  }

  public static double getParamE() {
    return AtlasGhpcJNI.TerranArea_ParamE_get();
  }

  /**
   * UseRHO is likewise one shared value; a change here is seen through every TerranArea, not just
   * the one the caller holds.
   */
  public static void setUseRHO(boolean value) {
    AtlasGhpcJNI.TerranArea_UseRHO_set(value);
  }

  public static boolean getUseRHO() {
    return AtlasGhpcJNI.TerranArea_UseRHO_get();
  }

  /**
   * Unlike the settings above, this flag lives on this instance; passing this along with the
   * address keeps the wrapper reachable, so it cannot be finalized and freed while the native call
   * runs.
   */
  public void setProjectDataXYReserve4Digist(boolean value) {
    AtlasGhpcJNI.TerranArea_ProjectDataXYReserve4Digist_set(swigCPtr, this, value);
  }

  public boolean getProjectDataXYReserve4Digist() {
    return AtlasGhpcJNI.TerranArea_ProjectDataXYReserve4Digist_get(swigCPtr, this);
  }

  public void setInterpolationThan70Meters(boolean value) {
    AtlasGhpcJNI.TerranArea_InterpolationThan70Meters_set(swigCPtr, this, value);
  }

  public boolean getInterpolationThan70Meters() {
    return AtlasGhpcJNI.TerranArea_InterpolationThan70Meters_get(swigCPtr, this);
  }

  /**
   * Three overloads choose the native entry by argument type; the OGR types are opaque handles
   * whose address alone is passed, and a null handle becomes address 0.
   */
  public double CalculateTerranArea(SWIGTYPE_p_OGRGeometry pGeometry) {
    return AtlasGhpcJNI.TerranArea_CalculateTerranArea__SWIG_0(swigCPtr, this, SWIGTYPE_p_OGRGeometry.getCPtr(pGeometry));
  }

  public double CalculateTerranArea(SWIGTYPE_p_OGRLinearRing pGeometry) {
    return AtlasGhpcJNI.TerranArea_CalculateTerranArea__SWIG_1(swigCPtr, this, SWIGTYPE_p_OGRLinearRing.getCPtr(pGeometry));
  }

  /**
   * The HPCGeometry wrapper is passed as well as its address, which keeps it reachable until the
   * native call returns.
   */
  public double CalculateTerranArea(HPCGeometry pGeometry) {
    return AtlasGhpcJNI.TerranArea_CalculateTerranArea__SWIG_2(swigCPtr, this, HPCGeometry.getCPtr(pGeometry), pGeometry);
  }

  public double CalculateGraphicsArea(HPCGeometry pGeometry) {
    return AtlasGhpcJNI.TerranArea_CalculateGraphicsArea(swigCPtr, this, HPCGeometry.getCPtr(pGeometry), pGeometry);
  }

  /**
   * The point collection goes over by address only, while CenterL_degree and DH are handed to
   * native code unchanged.
   */
  public double CalcEllipseArea(SWIGTYPE_p_OGRMultiPoint PointCollection, double CenterL_degree, double DH) {
    return AtlasGhpcJNI.TerranArea_CalcEllipseArea(swigCPtr, this, SWIGTYPE_p_OGRMultiPoint.getCPtr(PointCollection), CenterL_degree, DH);
  }

  /**
   * These conversions and Round are static, need no instance, and return whatever the native
   * functions compute.
   */
  public static double TransArcToDegree(double arc) {
    return AtlasGhpcJNI.TerranArea_TransArcToDegree(arc);
  }

  public static double TransDegreeToArc(double degree) {
    return AtlasGhpcJNI.TerranArea_TransDegreeToArc(degree);
  }

  public static double Round(double number, int decimalNumber) {
    return AtlasGhpcJNI.TerranArea_Round(number, decimalNumber);
  }

  /**
   * Allocates a new native object and takes ownership of it, so delete or finalize will free it.
   */
  public TerranArea() {
    this(AtlasGhpcJNI.new_TerranArea(), true);
  }

}
