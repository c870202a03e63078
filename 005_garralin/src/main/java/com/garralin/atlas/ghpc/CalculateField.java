package com.garralin.atlas.ghpc;

/** SWIG proxy named in AtlasGhpcJNI; only its pointer constructor is written (nothing calls it). */
public class CalculateField extends atlashpcvectorfunc {
  /**
   * Upcasts the native pointer to the base type before storing it.
   */
  protected CalculateField(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.CalculateField_SWIGUpcast(cPtr), cMemoryOwn);
  }
}
