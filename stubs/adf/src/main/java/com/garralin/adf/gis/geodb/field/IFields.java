// Stand-in for the vendor framework's field list contract (the real one cannot be had).
package com.garralin.adf.gis.geodb.field;

public interface IFields extends Iterable<IField> {
    int getFieldCount();

    IField getField(int index);

    /** Case-insensitive; null if absent. */
    IField findField(String name);

    /** Case-insensitive; -1 if absent. */
    int findFieldIndex(String name);

    boolean contains(String name);

    void addField(IField field);

    IField[] toArray();
}
