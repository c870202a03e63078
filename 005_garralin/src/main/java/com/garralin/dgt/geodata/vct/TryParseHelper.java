/*
 * Parsing helpers that report success rather than throw, writing the value into an OutObject.
 */
package com.garralin.dgt.geodata.vct;

/**
 * C#-style TryParse: on failure the out value is 0 and false is returned.
 */
public final class TryParseHelper {
    public static boolean tryParseInt(String s, OutObject<Integer> out) {
        try {
            // Trims first, so " 42 " gives 42; a null string fails inside trim and yields 0 and
            // false.
            out.outArgValue = Integer.parseInt(s.trim());
            return true;
        } catch (RuntimeException e) {
            out.outArgValue = 0;
            return false;
        }
    }

    public static boolean tryParseDouble(String s, OutObject<Double> out) {
        try {
            // There is no trim here, but Double.parseDouble ignores surrounding whitespace, so "
            // 1.5 " gives 1.5.
            out.outArgValue = Double.parseDouble(s);
            return true;
        } catch (RuntimeException e) {
            out.outArgValue = 0d;
            return false;
        }
    }
}
