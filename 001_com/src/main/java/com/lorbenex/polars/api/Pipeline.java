/*
 * A closeable, pull-based source of DATA. Callers open it, poll tryFetch for optional items, check
 * upstreamEmpty, and read cancel or failure details through the Optional getters.
 */
package com.lorbenex.polars.api;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;

public interface Pipeline<DATA> extends Closeable {
    void open();

    boolean upstreamEmpty();

    Optional<DATA> tryFetch();

    void consumeCancel(String message);

    Boolean isCorrectState();

    Optional<String> getCancelMessage();

    Optional<String> getFailedMessage();

    Optional<Throwable> getFailedException();

    @Override
    void close() throws IOException;
}
