/*
 * Creates one form entry per accepted row with one request each and keeps no buffer, so beforePost
 * has nothing to flush. It takes top-level rows marked "added" while triggers are on. Its request
 * body carries the trigger and workflow flags alongside the row's data map.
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

public class JdyCreateListener extends AbstractJdyListener {

    private final Function<Record, Boolean> acceptor;

    public JdyCreateListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
        super(helper);
        this.acceptor = acceptor;
    }

    // 解析数据 -> 发送接口
    @Override
    public void addRecord(Record record) {
        if (!acceptor.apply(record)) {
            return;
        }
        // 发送网络请求
        doCreate(record);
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
        String insertMark = markValueMap.get("added");
        // Unlike the batch create listener, isMarkWrite is not consulted: both the "added" mark
        // and an enabled trigger are required.
        return StringUtils.isEmpty(subformWidget) && helper.isStartTrigger() && insertMark != null;
    }

    private void doCreate(Record record) {
        try {
            JdyRequest.createEntryData(getBaseUrl(), getApiKey(), createBodyObject(record), getRetry());
            // Each success counts as one inserted record plus that row's byte size.
            collect("insertSucceedRecords", 1);
            collect("insertSucceedBytes", record.getByteSize());
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * 用于触发创建/修改Entry的data的数据
     *
     * @param record 单行数据
     * @return 报文信息
     */
    private Map<String, Object> createBodyObject(Record record) {
        Map<String, Object> body = getBodyMap();
        body.put("is_start_trigger", helper.isStartTrigger());
        body.put("is_start_workflow", helper.isStartWorkflow());
        // The data map covers the helper's widget columns only; subform columns play no part in
        // this request.
        body.put("data", createBodyObject(record, helper.getWidgetColumns()));
        return body;
    }
}
