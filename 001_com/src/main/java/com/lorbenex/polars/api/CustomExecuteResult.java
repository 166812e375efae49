/*
 * Wraps a CustomDataResult as a ResultBase, and every method here forwards to that wrapped result.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.custom.result.CustomResult;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomExecuteResult extends ResultBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomExecuteResult.class);

    private final CustomDataResult dataResult;

    public CustomExecuteResult(String desc, CustomDataResult dataResult) {
        super(desc);
        this.dataResult = dataResult;
    }

    public CustomResult getAllData() throws ExecutionException, CancellationException {
        // Per CustomDataResult's contract, this can be called more than once, but it holds all
        // data in memory at once.
        return dataResult.getAllData();
    }

    public Pipeline<CustomResult> getIterableData() throws CancellationException {
        // Each call asks the wrapped result again, and that interface documents that it returns a
        // new pipeline each time.
        return dataResult.getDataPileLine();
    }

    @Override
    public boolean ok() {
        return dataResult.isSuccess();
    }
}
