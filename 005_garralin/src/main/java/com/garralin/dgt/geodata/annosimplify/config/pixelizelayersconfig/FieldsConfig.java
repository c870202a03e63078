package com.garralin.dgt.geodata.annosimplify.config.pixelizelayersconfig;

import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

/**
 * Field entry of a pixelize data set.
 */
public class FieldsConfig extends BaseObject {
}
