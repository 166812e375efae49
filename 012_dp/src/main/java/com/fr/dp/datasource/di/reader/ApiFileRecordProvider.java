/*
 * Fetches one HTTP API response and hands its body to the file record writer as a single record.
 * init must run first to parse the request configuration and the step id from the plugin
 * configuration. hasNext then returns true exactly once, and transfer issues the rate-controlled
 * request, whose response stream goes to doTransfer.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.record.DefaultFileRecord;
import com.fr.dp.exception.FileTransferErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.stream.ErrorInputStream;
import com.fr.dp.http.utils.FDLHttpToolbox;
import com.fr.dp.integration.common.spi.file.transfer.AbstractFileRecordProvider;
import com.fr.dp.integration.common.spi.file.transfer.FileRecordWriter;
import com.fr.dp.util.JsonUtil;

import java.io.InputStream;

public class ApiFileRecordProvider extends AbstractFileRecordProvider {
    private boolean unFetched = true;
    private FDLHttpRequestConf requestConf;
    private String stepId;


    public ApiFileRecordProvider(FileRecordWriter writer) {
        super(writer);
    }

    /**
     * Returns true on the first call only and clears the flag, so a caller looping on hasNext and
     * transfer makes exactly one request.
     */
    public boolean hasNext() {
        boolean unFetched = this.unFetched;
        this.unFetched = false;
        return unFetched;
    }

    public void transfer() {
        FDLHttpToolbox.doRequestWithRateControlWithoutCache(stepId, requestConf, this::doTransfer);
    }

    public void doTransfer(InputStream inputStream) {
        // An identity check against the shared error stream marks a failed request, which is
        // turned into an API input-stream error instead of being written as a record.
        if (ErrorInputStream.SINGLE == inputStream) {
            throw FineDPException.asException(FileTransferErrorCode.FILE_TRANSFER_API_GET_INPUT_STREAM);
        }

        try {
            InputStream wrapperInputStream = wrapperInputStream(inputStream);
            writer.write(new DefaultFileRecord(wrapperInputStream));

        } catch (Exception e) {
            throw FineDPException.asException(FileTransferErrorCode.FILE_TRANSFER_COMMON_ERROR_CODE, e);
        }
    }

    /**
     * 初始化，将JSON解析为FDLHttpRequestConf对象
     */
    public void init() {
        requestConf = JsonUtil.parseToObject(configuration.getString("requestConf"),
                FDLHttpRequestConf.class);
        stepId = configuration.getString("stepId");
    }

    public void close() throws Exception {

    }

}
