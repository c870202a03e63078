// Stand-in for the vendor's entity-code service (the real one cannot be had): codes kept in table tbcode_entitycode.
package com.garralin.webstore.realscene.code;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * An entity code is the entity-class code, the row and column of the grid cell (at gridLevel, over
 * lon/lat degrees) holding the centre of the feature's bounding box, and the next sequence number
 * (seqDigits digits) within that class and cell.
 */
@Service
public class GeoCodingService {
    @Resource
    private JdbcTemplate jdbcTemplate;

    @PostConstruct
    public void init() {
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS tbcode_entitycode (code varchar(64) PRIMARY KEY, prefix varchar(64),"
                + " biz_flag varchar(32), dataset_id varchar(255), class_code varchar(64),"
                + " min_x double precision, min_y double precision, max_x double precision, max_y double precision, create_time timestamp)");
    }

    public int deleteByBizFlag(String bizFlag, String datasetId) {
        return jdbcTemplate.update("DELETE FROM tbcode_entitycode WHERE biz_flag = ? AND dataset_id = ?", bizFlag, datasetId);
    }

    public synchronized String geoCodingEntityCode(double xmin, double ymin, double xmax, double ymax, String entityClassCode,
                                                   int gridLevel, int seqDigits, String parentCode, String bizFlag, String datasetId) {
        int cells = 1 << gridLevel;
        int width = String.valueOf(cells - 1).length();
        long col = Math.min(cells - 1, Math.max(0, (long) Math.floor(((xmin + xmax) / 2 + 180) / (360.0 / cells))));
        long row = Math.min(cells - 1, Math.max(0, (long) Math.floor((90 - (ymin + ymax) / 2) / (180.0 / cells))));
        String prefix = entityClassCode + String.format("%0" + width + "d%0" + width + "d", row, col);
        String last = jdbcTemplate.queryForObject("SELECT max(code) FROM tbcode_entitycode WHERE prefix = ?", String.class, prefix);
        long seq = last == null ? 1 : Long.parseLong(last.substring(prefix.length())) + 1;
        String code = prefix + String.format("%0" + seqDigits + "d", seq);
        jdbcTemplate.update("INSERT INTO tbcode_entitycode (code, prefix, biz_flag, dataset_id, class_code, min_x, min_y, max_x, max_y, create_time)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, now())", code, prefix, bizFlag, datasetId, entityClassCode, xmin, ymin, xmax, ymax);
        return code;
    }
}
