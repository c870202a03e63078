/*
 * Wraps a native field value by pointer, with paired setters and getters for integer, 64-bit
 * integer, real and string slots, each forwarded to AtlasGhpcJNI. Only the public constructor owns
 * its native object. HPCFeature.GetRawFieldRef hands out non-owning instances, and
 * HPCFeature.SetField takes one as input.
 */
package com.garralin.atlas.ghpc;

public class HPCField {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected HPCField(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(HPCField obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Gives up ownership and returns the pointer; the flag is cleared before delete() so the
     * native object is not freed. Null yields 0, and a borrowed wrapper throws.
     */
    protected static long swigRelease(HPCField obj) {
        long ptr = 0L;
        if (obj != null) {
            if (!obj.swigCMemOwn) {
                throw new RuntimeException("Cannot release ownership as memory is not owned");
            }

            ptr = obj.swigCPtr;
            obj.swigCMemOwn = false;
            obj.delete();
        }
        return ptr;
    }

    protected void finalize() {
        this.delete();
    }

    /**
     * Frees only when owning, then zeroes the pointer so repeat calls, including the one from
     * finalize(), do nothing.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                AtlasGhpcJNI.delete_HPCField(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public void setInteger(int value) {
        AtlasGhpcJNI.HPCField_Integer_set(this.swigCPtr, this, value);
    }

    public int getInteger() {
        return AtlasGhpcJNI.HPCField_Integer_get(this.swigCPtr, this);
    }

    public void setInteger64(long value) {
        AtlasGhpcJNI.HPCField_Integer64_set(this.swigCPtr, this, value);
    }

    public long getInteger64() {
        return AtlasGhpcJNI.HPCField_Integer64_get(this.swigCPtr, this);
    }

    public void setReal(double value) {
        AtlasGhpcJNI.HPCField_Real_set(this.swigCPtr, this, value);
    }

    public double getReal() {
        return AtlasGhpcJNI.HPCField_Real_get(this.swigCPtr, this);
    }

    public void setString(String value) {
        AtlasGhpcJNI.HPCField_String_set(this.swigCPtr, this, value);
    }

    public String getString() {
        return AtlasGhpcJNI.HPCField_String_get(this.swigCPtr, this);
    }

    public HPCField() {
        // Creates an owning wrapper, released by delete() or finalize().
        this(AtlasGhpcJNI.new_HPCField(), true);
    }

}
