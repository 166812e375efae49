package com.fr.dp.etl.runtime.dp.tasks.io;

/**
 * The processors here return only MORE_AVAILABLE and END_OF_INPUT, and an empty gate read counts
 * as end of input.
 */
public enum DataInputStatus {
    /** Indicator that more data is available and the input can be called immediately again. */
    MORE_AVAILABLE,

    /** Indicator that no data is currently available, but more data will be available in the future
     * again. */
    NOTHING_AVAILABLE,

    /** Indicator that the input has reached the (possibly currently bounded) end of data. */
    END_OF_DATA,

    /**
     * Indicator that the input has reached the end of data and
     * all result data has been processed through the operator chain.
     */
    END_OF_INPUT
}
