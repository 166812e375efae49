/*
 * Declares a closable, not-thread-safe reader over one file's chunks, where data comes back by
 * replacing the buffer held in a Reference. The two-argument readTo passes a null expression, and
 * read builds on that, so implementations need only the three-argument form. EmptyReader fulfils
 * the contract for a file with no chunks.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.tools.Reference;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public interface ChunkReader extends Closeable {
    long[] preparedIds();

    void readTo(long chunkId, Reference<ByteBuffer> data, DataSourceExpression expression) throws IOException, ChunkNotExistException;

    /**
     * Passes a null expression, so implementations of the three-argument form must accept null
     * there.
     */
    default void readTo(long chunkId, Reference<ByteBuffer> data) throws IOException {
        readTo(chunkId, data, null);
    }

    default byte[] read(long checkId) throws IOException, ChunkNotExistException {
        // Returns the whole backing array of whatever buffer readTo stored, ignoring position and
        // limit.
        Reference<ByteBuffer> stash = Reference.wrap(ByteBuffer.allocate(0));
        readTo(checkId, stash);
        return stash.get().array();
    }

    boolean contain(long chunkId);

    void finish();

    XPath getUserPath();

    /**
     * Null-object reader: it prepares no ids, reports every chunk absent, and fails each read with
     * ChunkNotExistException naming the id (id 7 gives "id:7"); finish and close do nothing.
     */
    class EmptyReader implements ChunkReader {

        private final XPath path;

        public EmptyReader(XPath path){
            this.path = path;
        }
        @Override
        public long[] preparedIds() {
            return new long[0];
        }

        @Override
        public void readTo(long chunkId, Reference<ByteBuffer> data, DataSourceExpression expression) throws IOException, ChunkNotExistException {
            throw new ChunkNotExistException("id:" + chunkId);
        }

        @Override
        public boolean contain(long chunkId) {
            return false;
        }

        @Override
        public void finish() {
        }

        @Override
        public XPath getUserPath() {
            return path;
        }

        @Override
        public void close() throws IOException {

        }
    }
}
