/*
 * Holds a main entry point whose body is empty, so running it does nothing.
 */
package com.garralin.dgt.geodata.annosimplify.config.loader.test;

public class test {
    public static void main(String[] args) throws Exception {
    }
}
