/*
 * Statement result that gives the caller the custom data produced by a run, tied to the
 * transaction id.
 */
package com.lorbenex.polars.cengine.base;

import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.spi.data.KnownSize;

public class CustomEngineStatementResult<StreamData extends KnownSize, AllData extends KnownSize> extends StatementResult {
    /**
     * The caller reads stream or full data from this and closes it when done.
     */
    private final CustomData<StreamData, AllData> customData;

    public CustomEngineStatementResult(CustomData<StreamData, AllData> customData, long transactionId) {
        super(transactionId);
        this.customData = customData;
    }

    public CustomData<StreamData, AllData> getCustomData() {
        return customData;
    }
}
