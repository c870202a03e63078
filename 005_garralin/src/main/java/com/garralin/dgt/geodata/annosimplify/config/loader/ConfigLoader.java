/*
 * Declares an empty interface with no methods or constants for loaders.
 */
package com.garralin.dgt.geodata.annosimplify.config.loader;

public interface ConfigLoader {
}
