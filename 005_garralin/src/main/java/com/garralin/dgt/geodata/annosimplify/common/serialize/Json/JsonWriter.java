/*
 * Contract for building JSON text piece by piece, appended to a StringBuilder the caller supplies.
 * The caller decides the order of begin, name, value, separator and end calls.
 */
package com.garralin.dgt.geodata.annosimplify.common.serialize.Json;

public interface JsonWriter {
        void objectBegin( StringBuilder  sb);

        void objectEnd( StringBuilder  sb);

        void arrayBegin( StringBuilder  sb);

        void arrayEnd( StringBuilder  sb);

        void arrayNextElement(StringBuilder sb);

        void propertyEnd(StringBuilder sb);



        void setPropertyName(String name,StringBuilder sb);

        void setPropertyWraper( Object wraper,     String value    ,   StringBuilder sb);

        void setPropertyWraper(   StringBuilder value    ,   StringBuilder sb);

        void setMarks(StringBuilder sb);
}
