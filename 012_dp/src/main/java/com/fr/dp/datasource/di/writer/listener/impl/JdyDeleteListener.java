/*
 * Deletes one form entry per accepted row, sending its data id in a single request, and keeps no
 * state between rows. It takes top-level rows with a "removed" mark while triggers are on, the
 * case JdyBatchDeleteListener does not accept.
 */
package com.fr.dp.datasource.di.writer.listener.impl;

import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class JdyDeleteListener extends AbstractJdyListener {

    private final Function<Record, Boolean> acceptor;

    public JdyDeleteListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
        super(helper);
        this.acceptor = acceptor;
    }

    @Override
    public void addRecord(Record record) {
        if (!acceptor.apply(record)) {
            return;
        }
        doDelete(record);
    }

    @Override
    public void addRecord(List<Record> records) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void beforePost() {
        // 不涉及该方法
    }

    @Override
    public boolean accept(Map<String, String> markValueMap, boolean isMarkWrite, String subformWidget) {
        String deleteMark = markValueMap.get("removed");
        // Requires an empty subform widget, an enabled trigger and a "removed" mark. A mark with
        // any value, even an empty one, counts, since only null is tested.
        return StringUtils.isEmpty(subformWidget) && helper.isStartTrigger() && deleteMark != null;
    }


    private void doDelete(Record record) {
        try {
            JdyRequest.deleteEntryData(getBaseUrl(), getApiKey(), createBodyObject(record), getRetry(), getSSLConf());
            // One success adds one deleted record and that row's byte size to the metrics.
            collect("deleteSucceedRecords", 1);
            collect("deleteSucceedBytes", record.getByteSize());
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    protected Map<String, Object> createBodyObject(Record record) {
        Map<String, Object> body = getBodyMap();
        body.put("is_start_trigger", helper.isStartTrigger());
        // The data id column's index comes from the helper's name-to-index map, and the cell is
        // sent as text.
        body.put("data_id", record.getColumnByIndex(helper.getColumnNameIndexMap().get(helper.getDataIdColumn())).asString());
        return body;
    }
}
