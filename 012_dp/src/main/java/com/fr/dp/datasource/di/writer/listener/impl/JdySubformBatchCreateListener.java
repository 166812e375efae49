/*
 * Creates form entries that each carry a subform, taking rows in groups where one list of Records
 * makes one entry. The first row of a group supplies the main widget columns. Every row in the
 * group, the first included, becomes one subform row. Groups are buffered until batchSize groups
 * are held; an empty or rejected group flushes the buffer, and beforePost sends what remains.
 */
package com.fr.dp.datasource.di.writer.listener.impl;

import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.MapUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class JdySubformBatchCreateListener extends AbstractJdyListener {

    private final List<List<Record>> recordList;
    private final Function<Record, Boolean> acceptor;

    public JdySubformBatchCreateListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
        super(helper);
        this.acceptor = acceptor;
        recordList = new ArrayList<>();
    }


    @Override
    public void addRecord(Record record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addRecord(List<Record> records) {
        // Only the first row of a group is given to the acceptor; the other rows follow its
        // decision.
        if (ListUtil.isEmpty(records) || !acceptor.apply(records.get(0))) {
            if (this.recordList.size() > 0) {
                doBatchCreate(this.recordList);
                this.recordList.clear();
            }
            return;
        }
        this.recordList.add(records);
        // The size counts groups, not rows, so a request holds batchSize main entries however many
        // subform rows they carry.
        if (recordList.size() >= helper.getBatchSize()) {
            doBatchCreate(this.recordList);
            this.recordList.clear();
        }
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
        // The reverse of the batch create listener's test: only rows tied to a subform widget are
        // taken, under the same mark rules.
        if (StringUtils.isEmpty(subformWidget)) {
            return false;
        }
        return !isMarkWrite || (!helper.isStartTrigger() && insertMark != null);

    }


    private void doBatchCreate(List<List<Record>> records) {
        try {
            JdyRequest.batchCreateEntryData(getBaseUrl(), getApiKey(), createBodyObject(records), getRetry(), getSSLConf());
            // The record count is the number of groups, that is main entries, while the byte total
            // covers every row. Two groups of 3 rows count 2 records and the bytes of 6 rows.
            collect("insertSucceedRecords", records.size());
            collect("insertSucceedBytes", records.stream().flatMap(Collection::stream).mapToLong(Record::getByteSize).sum());
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    private Map<String, Object> createBodyObject(List<List<Record>> records) {
        Map<String, Object> body = getBodyMap();
        body.put("is_start_workflow", helper.isStartWorkflow());
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (List<Record> record: records) {
            Map<String, Object> recordBody = createBodyObject(record.get(0), helper.getWidgetColumns());
            List<Object> subformValues = new ArrayList<>();
            // subformValues is placed in the entry before it is filled; the map keeps a reference
            // to that same list, so the rows added below still appear in the request.
            Map<String, Object> subformBody = MapUtil.newMap("value", subformValues);
            recordBody.put(helper.getSubformWidget(), subformBody);
            dataList.add(recordBody);

            for (Record r: record) {
                subformValues.add(createBodyObject(r, helper.getSubformColumns()));
            }
        }
        body.put("data_list", dataList);
        return body;
    }
}
