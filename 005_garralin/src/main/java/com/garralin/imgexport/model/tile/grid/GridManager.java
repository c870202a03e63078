package com.garralin.imgexport.model.tile.grid;

import com.garralin.imgexport.utils.AppUtil;

public class GridManager {
    private static GridManager _GridManager = new GridManager();
    public static GridManager getInstance(){
        return _GridManager;
    }

    /**
     * 获取 四叉树 格网 格网单位 基础格网系统
     * 可以自定义格网 给出 GridUnit  GridBase  GridType 参数
     * @param unit
     * @param base
     * @param type
     * @return
     */
    public QuadtreeGrid getQuadtreeGrid(GridUnitManager.GridUnit unit, GridUnitManager.GridBase base, GridUnitManager.GridType type){
        // The bean name is built as type_unit_base, for example "tdt_degrees_base256".
        String gridBeanName = type.name() + "_" +unit.name() +"_"+base.name();
        try{
            QuadtreeGrid quadtreeGrid =(QuadtreeGrid)  AppUtil.getBean(gridBeanName);
            return quadtreeGrid;
        }catch (Exception e){
            throw new RuntimeException("没有找到格网为"+  gridBeanName);
        }
    }
}
