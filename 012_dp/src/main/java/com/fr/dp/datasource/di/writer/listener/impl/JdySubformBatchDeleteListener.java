/*
 * Deletes form entries for groups of rows, gathering the data ids of accepted groups in a set
 * along with a running byte total. The set drops repeated ids, so several rows of one entry yield
 * a single delete. An empty or rejected group, a set reaching batchSize ids, or beforePost sends
 * the ids and resets both the set and byteSize.
 */
package com.fr.dp.datasource.di.writer.listener.impl;

import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class JdySubformBatchDeleteListener extends AbstractJdyListener {

    private final Set<String> ids;
    /**
     * Byte size of every row behind the pending ids, repeats included. doBatchDelete reads it, so
     * it is reset only after the request.
     */
    private long byteSize = 0;
    private final Function<Record, Boolean> acceptor;

    public JdySubformBatchDeleteListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
        super(helper);
        this.acceptor = acceptor;
        ids = new HashSet<>();
    }

    @Override
    public void addRecord(Record record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addRecord(List<Record> records) {
        // Only the first row decides acceptance for the whole group.
        if (ListUtil.isEmpty(records) || !acceptor.apply(records.get(0))) {
            if (!ids.isEmpty()) {
                doBatchDelete(ids);
                this.ids.clear();
                this.byteSize = 0L;
            }
            return;
        }
        for (Record record : records) {
            ids.add(record.getColumnByIndex(helper.getColumnNameIndexMap().get(helper.getDataIdColumn())).asString());
        }
        byteSize += records.stream().mapToLong(Record::getByteSize).sum();
        // The size check runs after a whole group has been added, so a batch can exceed batchSize:
        // with size 2, a group with 3 distinct ids sends 3 ids at once.
        if (this.ids.size() >= helper.getBatchSize()) {
            doBatchDelete(ids);
            this.ids.clear();
            this.byteSize = 0L;
        }
    }

    @Override
    public void beforePost() {
        if (!this.ids.isEmpty()) {
            doBatchDelete(ids);
            this.ids.clear();
            this.byteSize = 0L;
        }
    }

    @Override
    public boolean accept(Map<String, String> markValueMap, boolean isMarkWrite, String subformWidget) {
        String deleteMark = markValueMap.get("removed");
        return StringUtils.isNotEmpty(subformWidget) && !helper.isStartTrigger() && deleteMark != null;
    }

    private void doBatchDelete(Set<String> ids) {
        try {
            JdyRequest.batchDeleteEntryData(getBaseUrl(), getApiKey(), createBodyObject(ids), getRetry(), getSSLConf());
            // Counts distinct ids rather than rows: a group of 3 rows sharing one id records 1
            // delete and the bytes of all 3 rows.
            collect("deleteSucceedRecords", ids.size());
            collect("deleteSucceedBytes", byteSize);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    private Map<String, Object> createBodyObject(Set<String> ids) {
        Map<String, Object> body = getBodyMap();
        // The set is copied into a list for the body; HashSet order is unspecified, so data_ids
        // need not follow row order.
        body.put("data_ids", new ArrayList<>(ids));
        return body;
    }
}
