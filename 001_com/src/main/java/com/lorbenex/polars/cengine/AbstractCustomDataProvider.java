/*
 * Base provider that gives subclasses a Closer to register their resources on; close closes that
 * Closer and whatever was registered with it.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;

public abstract class AbstractCustomDataProvider<StreamData extends KnownSize, AllData extends ReferenceReleasableDataHolder> implements CustomDataProvider {
    protected Closer closer = Closer.create();

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
