// Stand-in for the vendor framework's page of rows: JSON {"list":[...],"total":n}.
package com.garralin.adf.gis.basic;

import java.io.Serializable;
import java.util.List;

public class PageList<T> implements Serializable {
    private final List<T> list;
    private final long total;

    public PageList(List<T> list, long total) {
        this.list = list;
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public long getTotal() {
        return total;
    }
}
