/*
 * Wraps a native geometry object behind a long pointer and an ownership flag, and forwards each
 * operation to a static native method in AtlasGhpcJNI along with that pointer and the wrapper
 * itself. The public constructor allocates a native object and owns it. Every method that returns
 * another HPCGeometry wraps the returned pointer without ownership and turns a zero pointer into
 * null. delete, finalize and swigRelease share the two fields: delete frees the object only while
 * it is owned, then zeroes the pointer, so any later call passes a zero pointer to the native
 * side. Operations between two geometries pass both pointers, and a null argument is sent as zero.
 */
package com.garralin.atlas.ghpc;

public class HPCGeometry {
  /**
   * Address of the native object; zero means there is none, either because zero was passed in at
   * construction or because delete has run.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object. delete and swigRelease clear it before the
   * pointer is dropped, so the object is never freed twice through this wrapper.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing pointer; with cMemoryOwn false, delete and finalize only zero the pointer
   * and never free the object.
   */
  protected HPCGeometry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Static so that a null wrapper can be passed where a pointer is needed; it yields zero instead
   * of throwing.
   */
  protected static long getCPtr(HPCGeometry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the pointer to the caller and detaches this wrapper. Ownership is dropped before delete
   * runs, so delete only zeroes the pointer and frees nothing. For an owned wrapper holding
   * pointer p, the call returns p and leaves the wrapper with pointer 0 and no ownership. A null
   * argument returns 0, and a wrapper that does not own its object throws.
   */
  protected static long swigRelease(HPCGeometry obj) {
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
   * Runs delete when the garbage collector reclaims the wrapper, so an owned native object is
   * freed even if delete was never called; the annotation silences the deprecation warning on
   * finalize.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both pass the checks and free
   * the object twice. The flag is cleared before the native free, and the pointer is zeroed
   * whether or not it was owned, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_HPCGeometry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public HPCGeometry() {
    // Allocates a fresh native geometry and takes ownership of it, so delete or finalize will free
    // it.
    this(AtlasGhpcJNI.new_HPCGeometry(), true);
  }

  /**
   * Passes the pointer and the wrapper to the native DestoryGeom; this wrapper's pointer and
   * ownership flag are left unchanged on the Java side.
   */
  public static void DestoryGeom(HPCGeometry pgeom) {
    AtlasGhpcJNI.HPCGeometry_DestoryGeom__SWIG_0(HPCGeometry.getCPtr(pgeom), pgeom);
  }

  /**
   * The pointer-to-pointer overload sends only the handle's address, with no wrapper object.
   */
  public static void DestoryGeom(SWIGTYPE_p_p_HPCGeometry pgeom) {
    AtlasGhpcJNI.HPCGeometry_DestoryGeom__SWIG_1(SWIGTYPE_p_p_HPCGeometry.getCPtr(pgeom));
  }

  public void SetOGRGeometry(SWIGTYPE_p_OGRGeometry pgeom) {
    AtlasGhpcJNI.HPCGeometry_SetOGRGeometry(swigCPtr, this, SWIGTYPE_p_OGRGeometry.getCPtr(pgeom));
  }

  /**
   * The returned handle is built without ownership, and a zero result from native comes back as
   * null.
   */
  public SWIGTYPE_p_OGRGeometry GetOGRGeometry() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_GetOGRGeometry(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_OGRGeometry(cPtr, false);
  }

  /**
   * Static conversion from a pointer-to-pointer handle; the new wrapper does not own its object,
   * so calling delete on it only zeroes its pointer.
   */
  public static HPCGeometry ogr_to_hpc(SWIGTYPE_p_p_OGRGeometry pgeom) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_ogr_to_hpc(SWIGTYPE_p_p_OGRGeometry.getCPtr(pgeom));
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public int getDimension() {
    return AtlasGhpcJNI.HPCGeometry_getDimension(swigCPtr, this);
  }

  public int getCoordinateDimension() {
    return AtlasGhpcJNI.HPCGeometry_getCoordinateDimension(swigCPtr, this);
  }

  public int CoordinateDimension() {
    return AtlasGhpcJNI.HPCGeometry_CoordinateDimension(swigCPtr, this);
  }

  public boolean IsEmpty() {
    return AtlasGhpcJNI.HPCGeometry_IsEmpty(swigCPtr, this);
  }

  public boolean IsValid() {
    return AtlasGhpcJNI.HPCGeometry_IsValid(swigCPtr, this);
  }

  /**
   * Like every geometry-returning method here, the result is wrapped with ownership false: its
   * delete and finalize never free the native object, and a zero pointer gives null.
   */
  public HPCGeometry MakeValid() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_MakeValid(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public boolean IsSimple() {
    return AtlasGhpcJNI.HPCGeometry_IsSimple(swigCPtr, this);
  }

  public boolean Is3D() {
    return AtlasGhpcJNI.HPCGeometry_Is3D(swigCPtr, this);
  }

  public boolean IsMeasured() {
    return AtlasGhpcJNI.HPCGeometry_IsMeasured(swigCPtr, this);
  }

  public boolean IsRing() {
    return AtlasGhpcJNI.HPCGeometry_IsRing(swigCPtr, this);
  }

  public void empty() {
    AtlasGhpcJNI.HPCGeometry_empty(swigCPtr, this);
  }

  /**
   * Overrides Object.clone without calling super.clone; the copy is made on the native side, and
   * the new wrapper does not own it.
   */
  public HPCGeometry clone() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_clone(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCEnvelope getEnvelope() {
    // Unlike the geometry-returning methods, this wraps the envelope with ownership true and does
    // not check the returned pointer for zero.
    return new HPCEnvelope(AtlasGhpcJNI.HPCGeometry_getEnvelope(swigCPtr, this), true);
  }

  /**
   * The native parser's int status is returned as is, with no check on the Java side.
   */
  public int importFromWkt(String ppszInput) {
    return AtlasGhpcJNI.HPCGeometry_importFromWkt(swigCPtr, this, ppszInput);
  }

  public String exportToWkt() {
    return AtlasGhpcJNI.HPCGeometry_exportToWkt(swigCPtr, this);
  }

  public HPCwkbGeometryType getGeometryType() {
    // The native result is an int, which HPCwkbGeometryType.swigToEnum maps to an enum constant.
    return HPCwkbGeometryType.swigToEnum(AtlasGhpcJNI.HPCGeometry_getGeometryType(swigCPtr, this));
  }

  public String getGeometryName() {
    return AtlasGhpcJNI.HPCGeometry_getGeometryName(swigCPtr, this);
  }

  public boolean hasCurveGeometry(int bLookForNonLinear) {
    // The two overloads reach separate native entry points; the int flag is passed straight
    // through.
    return AtlasGhpcJNI.HPCGeometry_hasCurveGeometry__SWIG_0(swigCPtr, this, bLookForNonLinear);
  }

  public boolean hasCurveGeometry() {
    return AtlasGhpcJNI.HPCGeometry_hasCurveGeometry__SWIG_1(swigCPtr, this);
  }

  public void closeRings() {
    AtlasGhpcJNI.HPCGeometry_closeRings(swigCPtr, this);
  }

  public void setCoordinateDimension(int nDimension) {
    AtlasGhpcJNI.HPCGeometry_setCoordinateDimension(swigCPtr, this, nDimension);
  }

  public void set3D(boolean bIs3D) {
    AtlasGhpcJNI.HPCGeometry_set3D(swigCPtr, this, bIs3D);
  }

  public void setMeasured(boolean bIsMeasured) {
    AtlasGhpcJNI.HPCGeometry_setMeasured(swigCPtr, this, bIsMeasured);
  }

  public void assignSpatialReference(String poSR) {
    AtlasGhpcJNI.HPCGeometry_assignSpatialReference(swigCPtr, this, poSR);
  }

  public String getSpatialReference() {
    return AtlasGhpcJNI.HPCGeometry_getSpatialReference(swigCPtr, this);
  }

  public int transformTo(String poSR) {
    return AtlasGhpcJNI.HPCGeometry_transformTo(swigCPtr, this, poSR);
  }

  public void segmentize(double dfMaxLength) {
    AtlasGhpcJNI.HPCGeometry_segmentize(swigCPtr, this, dfMaxLength);
  }

  public double get_ellipsoid_area() {
    return AtlasGhpcJNI.HPCGeometry_get_ellipsoid_area(swigCPtr, this);
  }

  public double get_graph_area() {
    return AtlasGhpcJNI.HPCGeometry_get_graph_area(swigCPtr, this);
  }

  public double get_length() {
    return AtlasGhpcJNI.HPCGeometry_get_length(swigCPtr, this);
  }

  public int WkbSize() {
    return AtlasGhpcJNI.HPCGeometry_WkbSize(swigCPtr, this);
  }

  /**
   * WKB data travels as a Java String both in and out, and the variant and byte order are passed
   * as raw ints.
   */
  public int importFromWkb(String wkbstr, int wkbVariant) {
    return AtlasGhpcJNI.HPCGeometry_importFromWkb(swigCPtr, this, wkbstr, wkbVariant);
  }

  public String exportToWkb(int wkbByteOrder, int wkbVariant) {
    return AtlasGhpcJNI.HPCGeometry_exportToWkb__SWIG_0(swigCPtr, this, wkbByteOrder, wkbVariant);
  }

  public String exportToWkb(int wkbByteOrder) {
    return AtlasGhpcJNI.HPCGeometry_exportToWkb__SWIG_1(swigCPtr, this, wkbByteOrder);
  }

  public void flattenTo2D() {
    AtlasGhpcJNI.HPCGeometry_flattenTo2D(swigCPtr, this);
  }

  public String exportToJson() {
    return AtlasGhpcJNI.HPCGeometry_exportToJson(swigCPtr, this);
  }

  public HPCGeometry getCurveGeometry() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_getCurveGeometry(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry getLinearGeometry(double dfMaxAngleStepSizeDegrees) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_getLinearGeometry__SWIG_0(swigCPtr, this, dfMaxAngleStepSizeDegrees);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry getLinearGeometry() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_getLinearGeometry__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public boolean Intersects(HPCGeometry geom) {
    // getCPtr turns a null argument into a zero pointer, so the native side receives zero rather
    // than Java throwing; every method below that takes a second geometry does the same.
    return AtlasGhpcJNI.HPCGeometry_Intersects(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public boolean Equals(HPCGeometry geom) {
    return AtlasGhpcJNI.HPCGeometry_Equals(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public boolean Disjoint(HPCGeometry geom) {
    return AtlasGhpcJNI.HPCGeometry_Disjoint(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public boolean Touches(HPCGeometry geom) {
    return AtlasGhpcJNI.HPCGeometry_Touches(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public boolean Crosses(HPCGeometry geom) {
    return AtlasGhpcJNI.HPCGeometry_Crosses(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public boolean Within(HPCGeometry geom) {
    return AtlasGhpcJNI.HPCGeometry_Within(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public boolean Contains(HPCGeometry geom) {
    return AtlasGhpcJNI.HPCGeometry_Contains(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public boolean Overlaps(HPCGeometry geom) {
    return AtlasGhpcJNI.HPCGeometry_Overlaps(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public HPCGeometry Boundary() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_Boundary(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public double Distance(HPCGeometry geom) {
    return AtlasGhpcJNI.HPCGeometry_Distance(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
  }

  public HPCGeometry ConvexHull() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_ConvexHull(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry Buffer(double dfDist, int nQuadSegs) {
    // The one-argument overload below calls its own native entry point and sends no nQuadSegs
    // value.
    long cPtr = AtlasGhpcJNI.HPCGeometry_Buffer__SWIG_0(swigCPtr, this, dfDist, nQuadSegs);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry Buffer(double dfDist) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_Buffer__SWIG_1(swigCPtr, this, dfDist);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry Intersection(HPCGeometry geom) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_Intersection(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry Union(HPCGeometry geom) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_Union(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry UnionCascaded() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_UnionCascaded(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry Difference(HPCGeometry geom) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_Difference(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry SymDifference(HPCGeometry geom) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_SymDifference(swigCPtr, this, HPCGeometry.getCPtr(geom), geom);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry SplitPolygon(HPCGeometry geom, double precision) {
    // Sends the second geometry's pointer together with the precision; the result is unowned and
    // is null when native returns zero.
    long cPtr = AtlasGhpcJNI.HPCGeometry_SplitPolygon(swigCPtr, this, HPCGeometry.getCPtr(geom), geom, precision);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  /**
   * Each centroid coordinate takes its own native call, so getting both x and y means two calls.
   */
  public double Centroidx() {
    return AtlasGhpcJNI.HPCGeometry_Centroidx(swigCPtr, this);
  }

  public double Centroidy() {
    return AtlasGhpcJNI.HPCGeometry_Centroidy(swigCPtr, this);
  }

  public HPCGeometry Simplify(double dTolerance) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_Simplify(swigCPtr, this, dTolerance);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry SimplifyPreserveTopology(double dTolerance) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_SimplifyPreserveTopology(swigCPtr, this, dTolerance);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry DelaunayTriangulation(double dfTolerance, int bOnlyEdges) {
    long cPtr = AtlasGhpcJNI.HPCGeometry_DelaunayTriangulation(swigCPtr, this, dfTolerance, bOnlyEdges);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public HPCGeometry Polygonize() {
    long cPtr = AtlasGhpcJNI.HPCGeometry_Polygonize(swigCPtr, this);
    return (cPtr == 0) ? null : new HPCGeometry(cPtr, false);
  }

  public double Distance3D(HPCGeometry poOtherGeom) {
    // Handles its argument the same way as Distance, with a null geometry sent as zero, but
    // through its own native entry point.
    return AtlasGhpcJNI.HPCGeometry_Distance3D(swigCPtr, this, HPCGeometry.getCPtr(poOtherGeom), poOtherGeom);
  }

}
