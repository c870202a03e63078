/*
 * Empty class with no fields or methods; it does not implement DataSet.
 */
package com.garralin.dgt.geodata.annosimplify.config.dataset.impl;

public class GDBDataSet {
}
