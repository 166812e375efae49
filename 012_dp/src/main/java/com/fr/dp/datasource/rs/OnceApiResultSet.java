/*
 * Reads an API with a single request and hands out the records of that one response row by row,
 * logging under fixed request and response types.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.http.conf.FDLApiReadHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.util.JsonUtil;

import java.util.Map;

public class OnceApiResultSet extends BaseApiResultSet {

    public OnceApiResultSet(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, LogChangeListener logChangeListener) {
        super(conf, recordHandler, logChangeListener);
    }

    @Override
    protected String getRequestLogType() {
        return "apiReaderRequest";
    }

    @Override
    protected String getResponseLogType() {
        return "apiReaderResponse";
    }

    @Override
    public boolean next() {
        // 还没有数据时先请求
        if (currentRecords.isEmpty()) {
            fetchData();
        }
        // curs + 1 below the buffer size means a row remains; after the last row, next returns
        // false.
        if (curs + 1 < currentRecords.size()) {
            curs++;
            return true;
        }
        return false;
    }

    @Override
    protected void fetchData() {
        // The stored configuration is used as it is, with no pagination parameters rendered into
        // it.
        FDLHttpRequestConf requestConf = JsonUtil.parseToObject((String) conf.get("requestConf"), FDLHttpRequestConf.class);
        FDLApiReadHttpResponseConf responseConf = JsonUtil.parseToObject((String) conf.get("responseConf"), FDLApiReadHttpResponseConf.class);
        // The returned response is not kept, since no later request is built from it.
        getResponse(requestConf, responseConf);

    }

    @Override
    protected void log(String message, String type) {
        // Unlike the looping reader, the entry is logged directly without a request number.
        if (logChangeListener != null) {
            logChangeListener.log(StepLogHelper.getStepLogInfo((String) conf.get("stepId"), LogLevel.INFO, message, type));
        }
    }
}
