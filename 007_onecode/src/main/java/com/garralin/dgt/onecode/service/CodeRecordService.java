/*
 * Reads and writes code records keyed by dataset id. saveCodeRecord stamps the current time and
 * then inserts or updates, depending on whether a record with that dataset id already exists.
 */
package com.garralin.dgt.onecode.service;

import com.garralin.dgt.onecode.dao.CodeRecordDao;
import com.garralin.dgt.onecode.entity.CodeRecord;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CodeRecordService {

    @Resource
    private CodeRecordDao codeRecordDao;

    public List<CodeRecord> getAll() {
        return codeRecordDao.selectAll();
    }

    public CodeRecord getCodeRecord(String datasetId) {
        return codeRecordDao.selectByPrimaryKey(datasetId);
    }

    public void saveCodeRecord(CodeRecord codeRecord) {
        codeRecord.setCodingTime(new Date());
        // The lookup reads the DAO separately from the write, so the insert-or-update choice
        // depends on the stored state at that moment.
        CodeRecord existRecord = codeRecordDao.selectByPrimaryKey(codeRecord.getDatasetId());

        if (existRecord == null) {
            codeRecordDao.insert(codeRecord);
        } else {
            codeRecordDao.updateByPrimaryKey(codeRecord);
        }
    }
}
