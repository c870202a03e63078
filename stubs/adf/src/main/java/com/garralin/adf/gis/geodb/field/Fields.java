// Stand-in for the vendor framework's field list (the real one cannot be had).
package com.garralin.adf.gis.geodb.field;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Fields implements IFields {
    private final List<IField> fields;

    public Fields() {
        this(new ArrayList<>());
    }

    public Fields(List<IField> fields) {
        this.fields = new ArrayList<>(fields);
    }

    @Override
    public int getFieldCount() {
        return fields.size();
    }

    @Override
    public IField getField(int index) {
        return fields.get(index);
    }

    @Override
    public IField findField(String name) {
        int i = findFieldIndex(name);
        return i < 0 ? null : fields.get(i);
    }

    @Override
    public int findFieldIndex(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName() != null && fields.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean contains(String name) {
        return findFieldIndex(name) >= 0;
    }

    @Override
    public void addField(IField field) {
        fields.add(field);
    }

    @Override
    public IField[] toArray() {
        return fields.toArray(new IField[0]);
    }

    @Override
    public Iterator<IField> iterator() {
        return fields.iterator();
    }
}
