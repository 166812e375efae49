/*
 * One stored aurora file: opens append and read channels, exposes its meta, destroys its data.
 */
package com.lorbenex.polars.aurora;

import java.io.Closeable;
import java.io.IOException;

public interface AuroraFile extends Closeable {

    BlockChannel openAppender() throws IOException;

    BlockChannel openReadChannel();

    AuroraFileMeta getMeta();

    void destroyInstance(String info) throws IOException;

}
