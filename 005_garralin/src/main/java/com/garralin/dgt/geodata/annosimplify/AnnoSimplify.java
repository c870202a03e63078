/*
 * Runs the simplify (thinning) pass of annotation processing on top of AnnoBase. execute first
 * fixes the run type and supplier and measures the layer's bounding box into the parameters, and
 * only then hands control to the inherited execute. The pretreatment hook makes sure the target
 * table has an empty integer level column. executeEndValue writes each level's result through the
 * shared DbOperation.
 */
package com.garralin.dgt.geodata.annosimplify;

import com.garralin.dgt.geodata.annosimplify.dao.DbOperation;
import com.garralin.dgt.geodata.annosimplify.dao.WorkspaceUtil;
import com.garralin.dgt.geodata.annosimplify.supplier.SimplifySupplier;
import com.garralin.dgt.geodata.annosimplify.vectortile.tilecutter.scroll.Scroll;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * 注记抽稀
 */
public final class AnnoSimplify extends AnnoBase<String> {

    @Override
    public void execute(AnnoParas annoParas) throws Exception {
        // The type, the supplier and the bounds are all set before super.execute, so the base run
        // starts with the simplify settings and the box already on annoParas.
        at = AnnoType.SIMPLIFY;
        supplier = SimplifySupplier.getSimplifySupplier();

        setFeatureSetBox(annoParas);

        super.execute(annoParas);
    }

    @Override
    protected void pretreatment() {
        //校验抽稀等级字段
        checkAnnoField();
    }

    private void checkAnnoField() {
        //检查新图层是否有抽稀用的字段（annoLevel）  没有就新建字段，已存在就清空值
        if (haveField()) {
            cleanNewFieldValue();
        } else {
            createNewField();
        }
    }

    /**
     * 验证新图层里是否有抽稀字段（annoLevel）
     *
     * @return
     */
    private Boolean haveField() {
        // Probes the column with a one-row select. Any exception, whether from a missing column, a
        // missing table or a failed query, is read as the column being absent.
        String sql = String.format("select  %s  from %s   limit 1", annoParas.annoFild, annoParas.newTableName);
        try {
            //有旧字段
            WorkspaceUtil.queryOne(annoParas.newDsKey, sql);
            if (logger.isInfoEnabled()) {
                logger.info("存在" + annoParas.annoFild + "字段");
            }
            return true;
        } catch (Exception ex) {
            //无旧字段
            if (logger.isInfoEnabled()) {
                logger.info("没有" + annoParas.annoFild + "字段");
            }
            return false;
        }
    }

    /**
     * 清空抽稀字段（annoLevel）值
     */
    private void cleanNewFieldValue() {
        String newFieldName = annoParas.annoFild;

        if (logger.isInfoEnabled()) {
            logger.info("清空" + newFieldName + "字段的值");
        }
        //循环目标图层，清空所有非空值
        String sql = "update " + annoParas.newTableName + " set " + newFieldName + " = null where " + newFieldName + " is not null";
        if (logger.isInfoEnabled()) {
            logger.info("sql:" + sql);
        }
        WorkspaceUtil.excuteSql(annoParas.newDsKey, sql);
    }

    /**
     * 创建抽稀字段（annoLevel）
     */
    private void createNewField() {
        String newFieldName = annoParas.annoFild;

        if (logger.isInfoEnabled()) {
            logger.info("创建" + newFieldName + "字段");
        }
        String sql = "alter table " + annoParas.newTableName + " ADD COLUMN " + newFieldName + " integer";
        if (logger.isInfoEnabled()) {
            logger.info("sql:" + sql);
        }
        WorkspaceUtil.excuteSql(annoParas.newDsKey, sql);
    }

    //设置当前点图层的外接矩形（left、bottom、right、top）
    private void setFeatureSetBox(AnnoParas annoParas) {
        // st_extent aggregates the geometry column over the whole table, and st_astext renders
        // that box as WKT text; the placeholders are filled by plain string replacement.
        String sql = "select  st_astext(st_extent({geom})) as WKT from {table}";
        sql = sql.replace("{geom}", annoParas.getGeoField());
        sql = sql.replace("{table}", annoParas.getTable());
        if (logger.isInfoEnabled()) {
            logger.info("sql:" + sql);
        }
        //查询图层的外套矩形
        Map boxMap = WorkspaceUtil.queryOne(annoParas.newDsKey, sql);
        String box = "";
        //POLYGON((104800.71 2497404.43,104800.71 2854550.98,935145.74 2854550.98,935145.74 2497404.43,104800.71 2497404.43))
        if (boxMap.get("WKT") == null) {
            box = (String) boxMap.get("wkt");
        } else {
            box = (String) boxMap.get("WKT");
        }

        //给定默认外接矩形值，与POLYGON顶点顺序一致
        String returnBox = "-180,-90,-180,90,180,90,180,-90,-180,-90";
        //获取4个值后赋值
        if (box != null && !box.isEmpty() && box.startsWith("POLYGON((")) {
            returnBox = box.replace("POLYGON((", "");
            returnBox = returnBox.replace("))", "");
            returnBox = returnBox.replace(" ", ",");
        }

        // Indices 0 and 1 are the first vertex and indices 4 and 5 are the third, which are the
        // lower-left and upper-right corners; the example above gives left 1, bottom 2, right 7,
        // top 5.
        String[] returnBoxArr = returnBox.split(",");
        annoParas.setLeft(Double.parseDouble(returnBoxArr[0])).setBottom(Double.parseDouble(returnBoxArr[1]))
                .setRight(Double.parseDouble(returnBoxArr[4])).setTop(Double.parseDouble(returnBoxArr[5]));

        logger.info("设置新的点图层外框矩形值：" + box);
    }

    @Override
    protected void executeEndValue(int level,String values) {
        // The computed level and its values go straight to the DbOperation singleton.
        DbOperation.getDbOperation().setLevelToDB(level, values);
    }

    @Override
    protected void beginExecute(Scroll scroll, CompletableFuture<String> cfBase) {

    }
}
