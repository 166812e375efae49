/*
 * Serializes each alter message to a JSON string and sends it over HTTP to the URL fixed at
 * construction.
 */
package com.lorbenex.polars.bi.event.callback;

import com.lorbenex.polars.bi.event.message.LakeTableAlterMessage;
import com.lorbenex.polars.lake.callback.client.PolarsWriteCommitHttpCallbackClient;
import com.lorbenex.polars.lake.callback.utils.PolarsWriteCommitCallbackUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BILakeTableAlterHttpCallback  implements LakeTableAlterCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(BILakeTableAlterHttpCallback.class);

    private final PolarsWriteCommitHttpCallbackClient client;

    /**
     * The URL and timeout are fixed for the client's lifetime, and one client serves every call.
     */
    public BILakeTableAlterHttpCallback(String httpUrl, int httpTimeoutMs) {

        client = new PolarsWriteCommitHttpCallbackClient(httpUrl, httpTimeoutMs);
    }

    @Override
    public void call(LakeTableAlterMessage bean) {
        // Any exception from conversion or sending propagates, which makes the subscriber retry
        // the same message.
        String callbackMsg = PolarsWriteCommitCallbackUtils.convertToJsonString(bean);
        client.send(callbackMsg);
    }
}
