/*
 * Road processing settings: a deal flag that defaults to false, an int separation that defaults to
 * 0, and a String array filter that stays null until set.
 */
package com.garralin.dgt.geodata.annosimplify.config.layer;

public class RoadDeal {

    private boolean deal;

    private int separation;

    private String[] filter;

    public boolean isDeal() {
        return deal;
    }

    public void setDeal(boolean deal) {
        this.deal = deal;
    }

    public int getSeparation() {
        return separation;
    }

    public void setSeparation(int separation) {
        this.separation = separation;
    }

    public String[] getFilter() {
        return filter;
    }

    public void setFilter(String[] filter) {
        this.filter = filter;
    }
}
