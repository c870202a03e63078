/*
 * Thins points per tile: each cell keeps at most gridAtomMaxPoint features, and the kept ids are
 * collected as a comma-terminated string. combineSupplier joins tile strings together. Once more
 * than 1000 ids have built up, it writes them to the database with an update that carries the
 * current scroll level and returns an empty string. A single instance is handed out through a
 * holder class.
 */
package com.garralin.dgt.geodata.annosimplify.supplier;

import com.garralin.dgt.geodata.annosimplify.AnnoLog;
import com.garralin.dgt.geodata.annosimplify.AnnoSimplify;
import com.garralin.dgt.geodata.annosimplify.AnnoType;
import com.garralin.dgt.geodata.annosimplify.dao.WorkspaceUtil;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;

public class SimplifySupplier extends AnnoSupplier<String, Boolean> implements ISupplier<String> {

    protected static final AnnoLog logger = new AnnoLog(SimplifySupplier.class);
    

    private SimplifySupplier(){ 
        at = AnnoType.SIMPLIFY;
    }
    
    /**
     * The holder idiom creates the single instance on the first getSimplifySupplier call, relying
     * on class initialisation.
     */
    private static class InstanceHolder {
        public static ISupplier<String> ss = new SimplifySupplier();
    }
    
    public static ISupplier<String> getSimplifySupplier(){
        return InstanceHolder.ss;
    }

    @Override
    public BiFunction<String, String, String> combineSupplier() {
        // Null or empty inputs are treated as absent, and two absent inputs yield "". Because each
        // tile string ends with a comma, plain concatenation keeps ids separated: "1,2," + "3,"
        // gives "1,2,3,".
        BiFunction<String, String, String> combinSullier = (String result1, String result2) -> {
            String sb = null;
            if(result1 != null && !result1.isEmpty()){
                sb = result1;
            }
            if(result2 != null && !result2.isEmpty()){
                if(sb != null){
                    sb += result2;
                } else {
                    sb = result2;
                }
            }

            if(sb != null){
                // split drops the trailing empty element, so the length equals the number of ids.
                String[] sbArr = sb.split(",");
                if(logger.isDebugEnabled()){
                    logger.debug(at.getName()+"-执行查询 ： 进入 cfBase " + sb);
                }
                if(logger.isDebugEnabled()){
                    logger.debug(at.getName()+"-执行更新： 执行查询结果合并 ，合并后共  " + sbArr.length + " 条要素");
                }
                // A batch of more than 1000 ids is written out and replaced by "", so later merges
                // start fresh and the flushed ids are not carried forward.
                if(sbArr.length > 1000){
                    _updateLevel(AnnoSimplify.annoParas.scroll.getLevel(), sb);
                    return "";
                } else {
                    return sb;
                }
                
            } else {
                return "";
            }
        };
        return combinSullier;
    }
    
    /**
     * updateSqlBase holds two "?" placeholders: the first is replaced with the level and the
     * second with the id list. If execution fails, the error is printed and logged, and those ids
     * are not retried.
     */
    private void _updateLevel(int level,String ids){
        // Splitting and rejoining removes the trailing comma, so "1,2,3," becomes "1,2,3".
        String[] idsArr = ids.split(",");
        ids = StringUtils.join(idsArr, ",");
        String updateSql = AnnoSimplify.annoParas.updateSqlBase.replaceFirst("\\?", String.valueOf(level));
        if(logger.isTraceEnabled()){
            logger.trace(at.getName()+"-执行更新 ： " + updateSql);
        }
        if(logger.isInfoEnabled()){
            logger.info(at.getName()+"-执行更新 ： 第" + level + "层： " + ids.split(",").length +" 条要素执行sql update");
        }
        updateSql = updateSql.replaceFirst("\\?", ids);
        try {
            WorkspaceUtil.excuteSql(AnnoSimplify.annoParas.newDsKey, updateSql);
        } catch (Exception exx) {
            exx.printStackTrace();
            if(logger.isErrorEnabled()){
                logger.error("updateSql  " + updateSql);
                logger.error("ids  " + ids);
            }
        }
        if(logger.isTraceEnabled()){
            logger.trace(at.getName()+"-执行更新 ： 第" + level + "层 -- " + " 更新要素个数： " + ids.split(",").length + " | " + (updateSql.split("\\?").length - 1));
        }
    }

    @Override
    protected Boolean handleFeature(int gridAtomMaxPoint, int[][] simplifiedGridNum, int col, int row, Map m, StringBuffer sb) {
        boolean isfull = false;
        if (gridAtomMaxPoint < 0) { // 层级table设定原子格网内保留点数量为负，直接执行所有点保留方法
            sb.append(m.get(AnnoSimplify.annoParas.idField.toLowerCase()).toString()).append(",");
        } else if (simplifiedGridNum[col][row] >= gridAtomMaxPoint) {
            isfull = true;
            // The scan stops at the first cell still below the cap.
            int sizej = simplifiedGridNum.length;
            for (int j = 0; j < sizej; j++) {
                int sizek = simplifiedGridNum[j].length;
                for (int k = 0; k < sizek; k++) {
                    if (simplifiedGridNum[j][k] < gridAtomMaxPoint) {
                        isfull = false;//还有空余的格子
                        break;
                    }
                }
                if (!isfull) {
                    break;
                }
            }
            if (isfull) {//瓦片格子全满了
                return isfull;
            }
        } else {
            simplifiedGridNum[col][row] = simplifiedGridNum[col][row] + 1;
            sb.append(m.get(AnnoSimplify.annoParas.idField.toLowerCase()).toString()).append(",");
        }
        return isfull;
    }

    @Override
    protected String endCirculateFeatures(int[][] simplifiedGridNum, StringBuffer sb, GridExtent extent,
            int gridAtomMaxPoint) {
        // The ids were already appended during handleFeature, so the grid is not needed here.
        return sb.toString();
    }

    @Override
    protected Boolean shouldStop(Boolean k) {
        // The tile stops exactly when handleFeature reports that every cell is full.
        return k;
    }
    

}
