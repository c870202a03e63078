/*
 * An empty base class with no fields or methods.
 */
package com.garralin.dgt.geodata.annosimplify.model;

public class BaseObject {
}
