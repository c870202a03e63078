/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.garralin.dgt.geodata.annosimplify.dao;

public class SQLiteJDBC {
}
