/*
 * Holds one ring's ordered coordinates and checks them, testing whether the ring closes and which
 * points repeat back to back.
 */
package com.garralin.dgt.geodata.spatialization.txt.model;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class RingInfo {
    protected String ringNum;
    private List<CoordinateInfo> coordinateInfos = new ArrayList<>();

    public void AddCoordinate(CoordinateInfo coordinate) {
        // The list can still be null here because the Lombok setter accepts null, so it is created
        // again before adding.
        if (this.coordinateInfos == null) {
            this.coordinateInfos = new ArrayList<>();
        }
        this.coordinateInfos.add(coordinate);
    }

    /**
     * Compares the first and last points in 2D; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public boolean isRingClosed() {
        CoordinateInfo first = this.coordinateInfos.get(0);
        CoordinateInfo last = this.coordinateInfos.get(this.coordinateInfos.size() - 1);
        return last.equals2D(first);
    }

    /**
     * Collects each point that equals its predecessor in 2D, keeping one entry per x/y pair; for
     * example, A,B,B,B,C,C yields B then C, since the third B is already listed.
     */
    public List<CoordinateInfo> getRepeatPoints() {
        List<CoordinateInfo> list = new ArrayList<>();
        for (int i = 1; i < this.coordinateInfos.size(); i++) {
            if(this.coordinateInfos.get(i-1).equals2D(this.coordinateInfos.get(i))) {
                CoordinateInfo coordinateInfo = this.coordinateInfos.get(i);
                // Skips the point if a point with equal x and equal y is already in the list.
                if (list.stream().noneMatch(a -> (a.x.equals(coordinateInfo.x) && a.y.equals(coordinateInfo.y)))){
                    list.add(coordinateInfo);
                }
            }
        }
        return list;
    }
}
