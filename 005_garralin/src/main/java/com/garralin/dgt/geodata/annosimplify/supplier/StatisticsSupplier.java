/*
 * Gathers density statistics instead of thinning. Each tile counts all its features per cell, then
 * sums the squared differences between the cell counts and gridAtomMaxPoint, and between the cell
 * counts and the level's expectation. It also tallies in chp how many cells hold each count.
 * combineSupplier adds the two sums across tiles, and getStatisticsSupplier clears chp on each
 * call so a new run starts with an empty histogram.
 */
package com.garralin.dgt.geodata.annosimplify.supplier;

import com.garralin.dgt.geodata.annosimplify.AnnoLog;
import com.garralin.dgt.geodata.annosimplify.AnnoSimplify;
import com.garralin.dgt.geodata.annosimplify.AnnoType;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

public class StatisticsSupplier extends AnnoSupplier<List<Double>, Boolean> implements ISupplier<List<Double>> {

    protected static final AnnoLog logger = new AnnoLog(StatisticsSupplier.class);

    /**
     * Maps a cell count to the number of cells with that count, sorted by count; updates are
     * synchronized on the map itself.
     */
    public static final Map<Integer,Long> chp = new TreeMap<>();
    
    private StatisticsSupplier(){ 
        at = AnnoType.STATISTICS;
    }
    
    private static class InstanceHolder {
        public static ISupplier<List<Double>> ss = new StatisticsSupplier();
    }
    
    public static ISupplier<List<Double>> getStatisticsSupplier(){
        chp.clear();
        return InstanceHolder.ss;
    }
    
    @Override
    public BiFunction<List<Double>, List<Double>, List<Double>> combineSupplier() {
        // Adds result2 into result1 in place, element by element, so [4, 9] and [1, 2] give [5,
        // 11]. Null or empty inputs are treated as absent, and two absent inputs yield null.
        BiFunction<List<Double>, List<Double>, List<Double>> combinSullier = (List<Double> result1, List<Double> result2) -> {
            List<Double> sb = null;
            if(result1 != null && !result1.isEmpty()){
                sb = result1;
            }
            if(result2 != null && !result2.isEmpty()){
                if(sb != null){
                    sb.set(0, sb.get(0) + result2.get(0));
                    sb.set(1, sb.get(1) + result2.get(1));
                } else {
                    sb = result2;
                }
            }
            return sb;
        };
        return combinSullier;
    }


    @Override
    protected Boolean handleFeature(int gridAtomMaxPoint, int[][] simplifiedGridNum, int col, int row, Map m, StringBuffer sb) {
        // Every feature is counted. The loop never stops early because shouldStop always returns
        // false.
        simplifiedGridNum[col][row]++;
        return false;
    }

    @Override
    protected List<Double> endCirculateFeatures(int[][] simplifiedGridNum, StringBuffer sb, GridExtent extent, int gridAtomMaxPoint) {
        double expectation = AnnoSimplify.annoParas.expectation[extent.getLevel()];
        Double standardDeviationOfExpectation = 0.0;
        Double standardDeviationOfMax = 0.0;
        int sizej = simplifiedGridNum.length;
        for(int j = 0; j < sizej; j++){
            int k = 0;
            for(int sizek = simplifiedGridNum[j].length; k< sizek; k++){
                // These are sums of squares, never divided or rooted. Counts 3 and 5 with a cap of
                // 4 add 1 + 1 = 2.
                standardDeviationOfMax += Math.pow((simplifiedGridNum[j][k] - gridAtomMaxPoint), 2);
                standardDeviationOfExpectation += Math.pow((simplifiedGridNum[j][k] - expectation), 2);
                synchronized(chp){
                    if(chp.containsKey(simplifiedGridNum[j][k])){
                        chp.put(simplifiedGridNum[j][k], chp.get(simplifiedGridNum[j][k]) + 1);
                    } else {
                        chp.put(simplifiedGridNum[j][k], 1l);
                    }
                }
            }
        }
        // Index 0 holds the cap-based sum and index 1 the expectation-based sum; combineSupplier
        // depends on this order.
        List<Double> lLst = new ArrayList<Double>();
        lLst.add(standardDeviationOfMax);
        lLst.add(standardDeviationOfExpectation);
        return lLst;
    }

    @Override
    protected Boolean shouldStop(Boolean k) {
        return false;
    }

}
