/*
 * Sends each file record as the body of a configured HTTP request and can publish the response
 * body as a dynamic parameter keyed by componentId. init must run before write, because it parses
 * the request and response settings and the ids out of the configuration.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.param.DynamicParameter;
import com.fr.dp.datasource.di.param.ParamResultSender;
import com.fr.dp.datasource.record.FileRecord;
import com.fr.dp.http.conf.FDLApiWriteHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.http.utils.FDLHttpToolbox;
import com.fr.dp.integration.common.spi.file.transfer.AbstractFileRecordWriter;
import com.fr.dp.param.ParamSeparatorType;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.io.InputStream;
import java.util.Collections;

/**
 * 写入FileRecord片段
 *
 */
public class ApiFileRecordWriter extends AbstractFileRecordWriter {

    /**
     * Parsed once in init and reused for every write; each write puts its record's stream into
     * this same object's body.
     */
    private FDLHttpRequestConf requestConf;
    private FDLApiWriteHttpResponseConf responseConf;
    private String stepId;
    private String componentId;

    @Override
    public void write(FileRecord record) {
        InputStream inputStream = record.getInputStream();
        // 替换body的占位内容
        requestConf.getBody().getBodyContent().setContent(inputStream);

        // Requests are rate-controlled per stepId and bypass any response cache.
        HttpResponse<String> response = FDLHttpToolbox.doRequestWithRateControlWithoutCache(stepId, requestConf);
        String paramKey = responseConf.getParamName();
        String paramValue = response.getBody();
        // A parameter is sent only when response-as-parameter is enabled and a non-empty parameter
        // name is configured.
        if (responseConf.isResponseAsParam() && StringUtils.isNotEmpty(paramKey)) {
            // Each write sends its own response body as a one-element value list.
            ParamResultSender.INSTANCE.send(componentId, paramKey,
                    DynamicParameter.of(componentId, Collections.singletonList(paramValue), ParamSeparatorType.NUMBER));
        }
    }

    @Override
    public void init() {
        this.requestConf = JsonUtil.parseToObject(configuration.getString("requestConf"), FDLHttpRequestConf.class);
        this.responseConf = JsonUtil.parseToObject(configuration.getString("responseConf"), FDLApiWriteHttpResponseConf.class);
        this.stepId = configuration.getString("stepId");
        this.componentId = configuration.getString("componentId");
    }

    /**
     * Holds no resources of its own, so there is nothing to release here.
     */
    @Override
    public void close() throws Exception {

    }
}
