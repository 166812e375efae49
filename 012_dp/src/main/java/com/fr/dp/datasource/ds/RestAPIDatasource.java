/*
 * HTTP API source. streamData parses the JSON request configuration and chooses between a paging
 * result set and a single-request result set. Sampling and column metadata both go through
 * streamData, so each metadata call opens and closes a result set just to read its column list.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.LoopApiResultSet;
import com.fr.dp.datasource.rs.OnceApiResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.util.JsonUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@DPBean
@DPScope("prototype")
@Datasource()
public class RestAPIDatasource extends AbstractNRdbmsDatasource {

    public RestAPIDatasource(String[] stepClasses, PluginType[] stepTypes) {
        super("restapi", stepClasses, stepTypes);
    }

    @Override
    public String dsTypeName() {
        return "API";
    }

    @Override
    public String dsCategory() {
        return "api";
    }


    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        // The sample wrapper gets the same stream that a full read would produce, together with
        // the sample settings parsed from conf.
        return new SampleDataResultSet(streamData(conf), parseSample(conf));
    }

    @Override
    public List<DialectMetaColumn> getColumnMetaData(Map conf) {
        // The columns come from the result set's getMetaColumns. try-with-resources closes the
        // stream afterwards, and an IOException is rethrown as GET_COLUMN_ERROR.
        try (DPResultSet<Column, Record> dpResultSet = this.streamData(conf)) {
            return dpResultSet.getMetaColumns();
        } catch (IOException e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_COLUMN_ERROR, e);
        }
    }

    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        // The listener is removed from conf, not just read. The caller's map is therefore changed
        // by this call, and a second call on the same map gets a null listener.
        LogChangeListener logChangeListener = (LogChangeListener) conf.remove("log");
        String httpConfString = (String) conf.get("requestConf");
        // requestConf holds a JSON string that is parsed into FDLHttpRequestConf, and only its
        // pagination switch is consulted here.
        FDLHttpRequestConf requestConf = JsonUtil.parseToObject(httpConfString, FDLHttpRequestConf.class);

        assert requestConf != null;
        boolean isPaginationOpen = requestConf.getSeniorConf().getPagination().isOpen();
        // When pagination is on in the senior settings, LoopApiResultSet is used; otherwise
        // OnceApiResultSet is used. Both receive the same conf, record handler and listener.
        if (isPaginationOpen) {
            return new LoopApiResultSet(conf, recordHandler, logChangeListener);
        } else {
            return new OnceApiResultSet(conf, recordHandler, logChangeListener);
        }
    }

}
