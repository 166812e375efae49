/*
 * Buffers accepted top-level rows and creates form entries from them in batch requests of up to
 * batchSize rows each. The acceptor given at construction decides, row by row, whether a row
 * belongs to this listener. A rejected row flushes whatever is buffered. beforePost sends the
 * remainder, so rows still buffered are written only when it is called.
 */
package com.fr.dp.datasource.di.writer.listener.impl;

import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class JdyBatchCreateListener extends AbstractJdyListener {

    private final List<Record> recordList;
    private final Function<Record, Boolean> acceptor;

    public JdyBatchCreateListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
        super(helper);
        this.acceptor = acceptor;
        recordList = new ArrayList<>();
    }


    @Override
    public void addRecord(Record record) {
        // Example with batch size 3: A and B are buffered, and the rejected row C sends A and B in
        // one request. D, E and F are then buffered, and F's arrival sends all three.
        if (!acceptor.apply(record)) {
            if (recordList.size() > 0) {
                doBatchCreate(this.recordList);
                recordList.clear();
            }
            return;
        }
        this.recordList.add(record);
        if (recordList.size() >= helper.getBatchSize()) {
            doBatchCreate(this.recordList);
            this.recordList.clear();
        }
    }

    @Override
    public void addRecord(List<Record> records) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void beforePost() {
        if (this.recordList.size() > 0) {
            doBatchCreate(this.recordList);
            this.recordList.clear();
        }
    }

    @Override
    public boolean accept(Map<String, String> markValueMap, boolean isMarkWrite, String subformWidget) {
        String insertMark = markValueMap.get("added");
        // Rows tied to a subform widget never go here. Without mark-based writing, every other row
        // is accepted. With it, a row is accepted only when it carries an "added" mark and
        // triggers are off; JdyCreateListener takes such rows when triggers are on.
        if (StringUtils.isNotEmpty(subformWidget)) {
            return false;
        }
        return !isMarkWrite || (!helper.isStartTrigger() && insertMark != null);

    }


    private void doBatchCreate(List<Record> records) {
        try {
            // Metrics are collected only after the request returns. Any failure, whether in
            // building the body or in the call, becomes WRITE_DATA_ERROR and leaves the buffer
            // uncleared.
            JdyRequest.batchCreateEntryData(getBaseUrl(), getApiKey(), createBodyObject(records), getRetry(), getSSLConf());
            collect("insertSucceedRecords", records.size());
            collect("insertSucceedBytes", records.stream().mapToLong(Record::getByteSize).sum());
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    private Map<String, Object> createBodyObject(List<Record> records) {
        Map<String, Object> body = getBodyMap();
        body.put("is_start_workflow", helper.isStartWorkflow());
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (Record record: records) {
            dataList.add(createBodyObject(record, helper.getWidgetColumns()));
        }
        body.put("data_list", dataList);
        return body;
    }
}
