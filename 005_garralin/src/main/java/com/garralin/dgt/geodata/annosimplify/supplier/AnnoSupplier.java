/*
 * Builds per-tile work for annotation thinning and statistics. supplier(extent) returns a lambda
 * that queries the points inside one grid extent through PoiOperation.getPoiByBox and, depending
 * on the AnnoType in at, passes them to circulateFeatures. circulateFeatures splits the tile into
 * a square grid of atom cells and maps each parsed point to a cell. It then hands the point to the
 * subclass's handleFeature, stops early when shouldStop says so, and otherwise lets
 * endCirculateFeatures build the tile result. logSupplier returns a consumer that advances
 * progress counters shared through AnnoSimplify.annoParas.
 */
package com.garralin.dgt.geodata.annosimplify.supplier;

import com.garralin.dgt.geodata.annosimplify.AnnoBase;
import com.garralin.dgt.geodata.annosimplify.AnnoLog;
import com.garralin.dgt.geodata.annosimplify.AnnoSimplify;
import com.garralin.dgt.geodata.annosimplify.AnnoType;
import com.garralin.dgt.geodata.annosimplify.config.AnnoAfterSubtract;
import com.garralin.dgt.geodata.annosimplify.config.AnnoLayerLevel;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;
import com.garralin.dgt.geodata.annosimplify.dao.PoiOperation;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public abstract class AnnoSupplier<T, K>{

    protected static final AnnoLog logger = new AnnoLog(AnnoSupplier.class);
    
    /**
     * Selects both the query and the branch taken in supplier, and is used in log messages; the
     * subclasses shown set it in their constructors.
     */
    protected AnnoType at;
    
    /**
     * Every consumed result bumps nFinished, and per counts results since the last log line. A
     * line is logged once per exceeds needToProcessCount / 500, so with 100000 to process it logs
     * after 201 results. With fewer than 500 to process the threshold is 0 and every result is
     * logged.
     */
    public Consumer<T> logSupplier() {
        Consumer<T> logSupplier = (T result) -> {
            long num = AnnoSimplify.annoParas.nFinished.incrementAndGet();
            if(AnnoSimplify.annoParas.per.incrementAndGet() > AnnoSimplify.annoParas.needToProcessCount / 500){
                logger.info(at.getName()+"-执行查询 ： 第" + AnnoSimplify.annoParas.scroll.getLevel() + "层： " + num + "/" + AnnoSimplify.annoParas.needToProcessCount);
                AnnoSimplify.annoParas.per.set(0);
            }
        };
        return logSupplier;
    }

    /**
     * The lambda returns null when extent is null, when the query returns null or throws, or when
     * a non-empty list belongs to a type other than STATISTICS or SIMPLIFY. SIMPLIFY also gets
     * null for an empty list.
     */
    public Supplier<T> supplier(GridExtent extent) {
        @SuppressWarnings("unchecked")
        Supplier<T> simSupp = ()->{
            if (extent != null) {
                List pois;
                try {
                    pois = PoiOperation.getPoiByBox(at, extent);
                    if (pois != null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("执行查询 ： 查询到  " + String.valueOf(pois.size()) + " 条记录");
                        }
                        // Only warns about large tiles and still processes all the rows.
                        if (logger.isWarnEnabled() && pois.size() > 10000) {
                            logger.warn("执行查询 ： 一次查询结果超过1W条, 请管理员注意, 可能需要控制查询结果限额, 查询到 " + String.valueOf(pois.size()) + " 条记录");
                        }
                        // STATISTICS is processed even for an empty list, so tiles with no points
                        // still add zero-count cells to the deviation sums and the histogram.
                        if(at == AnnoType.STATISTICS){
                            return circulateFeatures(pois, extent);
                        } else if (!pois.isEmpty()) {
                            if(at == AnnoType.SIMPLIFY){
                             return circulateFeatures(pois, extent);
                            } else {
                                return null;
                            }
                        }

                    }
                } catch (Exception e) {
                    // The exception is printed and swallowed, so the tile yields null.
                    e.printStackTrace();
                }
            }
            return null;
        };
        return simSupp;
    }


    /**
     * Level settings come from the "annoLayer" layer's entry for the extent level: gridAtom sets
     * the cell size and gridAtomMaxPoint sets the cap per cell. The cap may be lowered by a
     * subtract rule before any feature is handled.
     */
    protected T circulateFeatures(List features,GridExtent extent) throws Exception{
        int simplifyBox = ((AnnoLayerLevel)((Layer)AnnoSimplify.annoParas.avServer.getLayerMap().get("annoLayer")).getLevelMap().get(extent.getLevel())).getGridAtom();
        int gridAtomMaxPoint = ((AnnoLayerLevel)((Layer)AnnoSimplify.annoParas.avServer.getLayerMap().get("annoLayer")).getLevelMap().get(extent.getLevel())).getGridAtomMaxPoint();
        List<AnnoAfterSubtract> subtractLst = ((AnnoLayerLevel)((Layer)AnnoSimplify.annoParas.avServer.getLayerMap().get("annoLayer")).getLevelMap().get(extent.getLevel())).getSubtractLst();
        double expectation = AnnoSimplify.annoParas.expectation[extent.getLevel()];
        // The grid is square, with gridSize / gridAtom cells per side using integer division; for
        // example 256 / 32 gives an 8 by 8 grid.
        int[][] simplifiedGridNum = new int[AnnoSimplify.annoParas.gridSize / simplifyBox][AnnoSimplify.annoParas.gridSize / simplifyBox];
        // Collects the output that the subclass appends; for the simplify path this is the id list
        // returned as the tile result.
        StringBuffer sb = new StringBuffer();
        // For example, an extent 800 units wide over 8 cells gives cells 100 units wide.
        double atomGridWidth = (extent.getRight() - extent.getLeft()) / simplifiedGridNum.length; // 原子格子宽度
        double atomGridHeight = (extent.getTop() - extent.getBottom()) / simplifiedGridNum.length;// 原子格子高度
        K returnvalue = null;
        
        int size = features.size();
        for (int i = 0; i < size; i++) {
            Map feature = (Map) features.get(i);
            // Subtract rules are checked once per tile, against the first feature only. The first
            // rule whose field value, as a string, equals the configured value lowers
            // gridAtomMaxPoint for every feature of the tile; for example 10 minus 3 leaves 7.
            if(i == 0){
                if(subtractLst != null && !subtractLst.isEmpty() && subtractLst.size() > 0){
                    int subtractCount = subtractLst.size();
                    for (int j = 0; j < subtractCount; j++) {
                        String subFeild = subtractLst.get(j).getField();
                        // A missing field aborts the tool and stops checking further rules.
                        if(!feature.containsKey(subFeild)){
                            logger.error("【level>after>subtrace>key】： " + subFeild + "字段不存在，请确认poi表中有此字段 ");
                            logger.error("程序将终止！");
                            AnnoBase.annoSimplifyTool.abort();
                            break;
                        }
                        if(String.valueOf(feature.get(subFeild)).equals(subtractLst.get(j).getValue())){
                            gridAtomMaxPoint -= subtractLst.get(j).getSubtract().intValue();
                            // A cap at or below zero aborts the tool.
                            if(gridAtomMaxPoint <= 0){
                                logger.error("【level>after>subtrace】: " + subtractLst.get(j).getSubtract() + "; gridAtomMaxPoint值不能<=0: " + gridAtomMaxPoint + " <=0");
                                logger.error("程序将终止！");
                                AnnoBase.annoSimplifyTool.abort();
                            }
                            if(logger.isInfoEnabled()){
                                logger.info("本瓦片已开启subtrace, 当前gridAtomMaxPoint : " + gridAtomMaxPoint + " ; 已减去subtractLst : " + subtractLst.get(j).getSubtract());
                            }
                            break;
                        }
                    }
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The geometry is read as text under the lower-cased geoField key. substring(6, length
            // - 1) strips a six-character prefix and the closing parenthesis, so "POINT(120.5
            // 30.2)" becomes "120.5 30.2", with x first and y second.
            String shape = (String) feature.get(AnnoSimplify.annoParas.geoField.toLowerCase());
            String[] parts = shape.substring(6, shape.length() - 1).split(" ");
            double[] point = new double[] { Double.valueOf(parts[0]), Double.valueOf(parts[1]) };
            // 不同坐标系这里需要重新定义
            int col = (int) ((point[0] - extent.getLeft()) / atomGridWidth);
            int row = (int) ((extent.getTop() - point[1]) / atomGridHeight);
            // A point exactly on the right or bottom border computes to an index equal to the
            // length; it is clamped into the last cell.
            if (col >= simplifiedGridNum.length) {
                if (logger.isTraceEnabled()) {
                    logger.trace(at.getName()+"-数组索引溢出  : simplifiedGridNum.length :" + simplifiedGridNum.length + " col :"
                            + ((point[0] - extent.getLeft()) / atomGridWidth));
                }
                col = simplifiedGridNum.length - 1 >= 0 ? simplifiedGridNum.length - 1 : 0;
            }
            if (row >= simplifiedGridNum.length) {
                if (logger.isTraceEnabled()) {
                    logger.trace(at.getName()+"-数组索引溢出  : simplifiedGridNum.length :" + simplifiedGridNum.length + " row :"
                            + ((extent.getTop() - point[1]) / atomGridHeight));
                }
                row = simplifiedGridNum.length - 1 >= 0 ? simplifiedGridNum.length - 1 : 0;
            }
            
            // When shouldStop returns true, the ids collected so far are returned at once and
            // endCirculateFeatures is skipped. The cast assumes T is String.
            returnvalue = handleFeature(gridAtomMaxPoint, simplifiedGridNum, col, row, feature, sb);
            if(shouldStop(returnvalue)){
                return (T) sb.toString();
            }

        }
        // Reached only when no feature stopped the loop; the subclass builds the result from the
        // final grid and sb.
        return endCirculateFeatures(simplifiedGridNum, sb, extent, gridAtomMaxPoint);
    }
    
    
    /**
     * May record the feature in the grid and in sb. The returned K is passed to shouldStop to decide
     * whether the tile loop stops.
     */
    protected abstract K handleFeature(int gridAtomMaxPoint, int[][] simplifiedGridNum, int col, int row, Map m, StringBuffer sb);
    
    /**
     * Builds the tile result once every feature has been handled.
     */
    protected abstract T endCirculateFeatures(int[][] simplifiedGridNum, StringBuffer sb, GridExtent extent, int gridAtomMaxPoint);
    
    /**
     * Decides from handleFeature's return value whether the feature loop ends early.
     */
    protected abstract Boolean shouldStop(K k);

    public AnnoType getAt() {
        return at;
    }

    public void setAt(AnnoType at) {
        this.at = at;
    }

}
