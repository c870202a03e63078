package com.garralin.atlas.ghpc;

/** SWIG proxy named in AtlasGhpcJNI; only its pointer constructor is written (nothing calls it). */
public class CalculatingPolygonArea extends atlashpcvectorfunc {
  /**
   * Upcasts the native pointer to the base type before storing it.
   */
  protected CalculatingPolygonArea(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.CalculatingPolygonArea_SWIGUpcast(cPtr), cMemoryOwn);
  }
}
