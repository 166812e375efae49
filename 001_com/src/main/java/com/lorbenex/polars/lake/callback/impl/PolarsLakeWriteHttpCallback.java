/*
 * Delivers each commit message to an HTTP endpoint. call serializes the message to JSON with
 * PolarsWriteCommitCallbackUtils and passes the string to the client. start needs no setup, and
 * close shuts the client down.
 */
package com.lorbenex.polars.lake.callback.impl;

import com.lorbenex.polars.lake.callback.PolarsLakeWriteCommitCallBack;
import com.lorbenex.polars.lake.callback.client.PolarsWriteCommitHttpCallbackClient;
import com.lorbenex.polars.lake.callback.common.PolarsWriteCommitCallbackMessage;
import com.lorbenex.polars.lake.callback.utils.PolarsWriteCommitCallbackUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsLakeWriteHttpCallback implements PolarsLakeWriteCommitCallBack {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsLakeWriteHttpCallback.class);

    private final PolarsWriteCommitHttpCallbackClient client;


    /**
     * Builds the client from the URL and timeout; the other constructor accepts a client that is
     * already built.
     */
    public PolarsLakeWriteHttpCallback(String httpUrl, long httpTimeoutMs) {
        this(new PolarsWriteCommitHttpCallbackClient(httpUrl, httpTimeoutMs));
    }

    public PolarsLakeWriteHttpCallback(PolarsWriteCommitHttpCallbackClient client) {
        this.client = client;

    }

    @Override
    public void call(PolarsWriteCommitCallbackMessage callbackMessage) {
        // A serialization failure throws a RuntimeException before anything is sent; under the
        // queue wrapper, the worker logs it and continues.
        String callbackMsg = PolarsWriteCommitCallbackUtils.convertToJsonString(callbackMessage);
        client.send(callbackMsg);
    }

    @Override
    public void start() {
        //do nothing
    }


    @Override
    public void close() throws IOException {
        client.close();
    }
}
