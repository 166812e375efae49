/*
 * Buffers accepted rows and deletes the matching form entries in batches through
 * batchDeleteEntryData, sending only each row's data id. Buffering follows the batch create
 * listener. A row the acceptor rejects flushes the buffer first, and a buffer that reaches
 * batchSize rows is sent at once. beforePost sends whatever is left.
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

public class JdyBatchDeleteListener extends AbstractJdyListener {

    private final List<Record> recordList;
    private final Function<Record, Boolean> acceptor;

    public JdyBatchDeleteListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
        super(helper);
        this.acceptor = acceptor;
        this.recordList  = new ArrayList<>();
    }

    @Override
    public void addRecord(Record record) {
        // A rejected row ends the current run, so the buffered rows are deleted before that row is
        // passed over.
        if (!acceptor.apply(record)) {
            if (recordList.size() > 0) {
                doBatchDelete(this.recordList);
                recordList.clear();
            }
            return;
        }
        this.recordList.add(record);
        if (this.recordList.size() >= helper.getBatchSize()) {
            doBatchDelete(this.recordList);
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
            doBatchDelete(this.recordList);
            this.recordList.clear();
        }
    }

    @Override
    public boolean accept(Map<String, String> markValueMap, boolean isMarkWrite, String subformWidget) {
        String deleteMark = markValueMap.get("removed");
        // Only top-level rows with a "removed" mark while triggers are off; when triggers are on,
        // JdyDeleteListener takes the same rows one at a time.
        return StringUtils.isEmpty(subformWidget) && !helper.isStartTrigger() && deleteMark != null;
    }

    private void doBatchDelete(List<Record> records) {
        try {
            JdyRequest.batchDeleteEntryData(getBaseUrl(), getApiKey(), createBodyObject(records), getRetry(), getSSLConf());
            collect("deleteSucceedRecords", records.size());
            collect("deleteSucceedBytes", records.stream().mapToLong(Record::getByteSize).sum());
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    protected Map<String, Object> createBodyObject(List<Record> records) {
        Map<String, Object> body = getBodyMap();
        List<String> dataIdList = new ArrayList<>();
        for (Record record : records) {
            // The id comes from the column the helper names as data id, found by its position in
            // the row and sent as text. A batch of 3 rows yields 3 entries in data_ids, repeats
            // kept.
            dataIdList.add(record.getColumnByIndex(helper.getColumnNameIndexMap().get(helper.getDataIdColumn())).asString());
        }
        body.put("data_ids",dataIdList);
        return body;
    }
}
