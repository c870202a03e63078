package com.garralin.atlas.ghpc;

/** SWIG proxy named in AtlasGhpcJNI; only its pointer constructor is written (nothing calls it). */
public class CalculatingLineLength extends atlashpcvectorfunc {
  /**
   * Upcasts the native pointer to the base type before storing it.
   */
  protected CalculatingLineLength(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.CalculatingLineLength_SWIGUpcast(cPtr), cMemoryOwn);
  }
}
