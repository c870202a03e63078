package com.garralin.atlas.ghpc;

/** SWIG proxy named in AtlasGhpcJNI; only its pointer constructor is written (nothing calls it). */
public class Append extends atlashpcvectorfunc {
  /**
   * Upcasts the native pointer to the base type before storing it.
   */
  protected Append(long cPtr, boolean cMemoryOwn) {
    super(AtlasGhpcJNI.Append_SWIGUpcast(cPtr), cMemoryOwn);
  }
}
