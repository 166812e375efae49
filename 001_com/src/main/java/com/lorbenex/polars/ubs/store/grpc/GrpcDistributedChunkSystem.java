/*
 * Implements ChunkFileSystem on the client side by forwarding each operation to a
 * GrpcDistributedClient, which sends it to the remote store service. open checks existence
 * remotely, then returns a ChunkFile that captures the path. That file's readers and writers issue
 * a new remote call for each request, so chunk lists and data are not held locally. Creation
 * timestamps, frame readers, ensure, id-assigning writes, per-file delete, isDistributed and path
 * listing throw UnsupportedOperationException, as does delete(XPath) through the client.
 */
package com.lorbenex.polars.ubs.store.grpc;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;
import com.lorbenex.polars.ubs.store.ChunkFrameContext;
import com.lorbenex.polars.ubs.store.ChunkFrameReader;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.ubs.store.ChunkWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcDistributedChunkSystem implements ChunkFileSystem {

    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcDistributedChunkSystem.class);

    /**
     * Shared by every ChunkFile, reader and writer this system returns; close() ends it for all of
     * them.
     */
    private final GrpcDistributedClient distributedClient;

    public GrpcDistributedChunkSystem(GrpcDistributedClient distributedClient){
        this.distributedClient = distributedClient;
    }

    @Override
    public void close() throws IOException {
        // Shuts down the client's channel, so remote calls made afterwards through files from this
        // system are rejected by gRPC.
        distributedClient.close();
    }

    @Override
    public boolean exist(XPath path) {
        return distributedClient.fileExist(path);
    }

    /**
     * Creates the file only when the remote existence check fails. If the file cannot be opened
     * afterwards, Optional.get throws NoSuchElementException.
     */
    @Override
    public ChunkFile ensure(XPath path) {
        if (!exist(path)){
            create(path);
        }
        return open(path).get();
    }

    @Override
    public Optional<ChunkFile> open(final XPath path) {
        boolean fileExist = distributedClient.fileExist(path);
        if (fileExist){
            return Optional.of( new ChunkFile() {
                @Override
                public long[] chunkIds() {
                    // Each call makes a remote round trip; the id array is rebuilt from the
                    // response every time.
                    return distributedClient.getChunks(path);
                }

                @Override
                public long getCurrentMaxChunkId() {
                    return distributedClient.getMaxChunk(path);
                }

                @Override
                public long getCreateTimestamp() {
                    //不支持
                    throw new UnsupportedOperationException();
                }

                @Override
                public XPath getUserPath() {
                    return path;
                }

                @Override
                public String getDataPath() {
                    return path.toString();
                }

                // The ids are only echoed back by preparedIds; readTo fetches any chunk id it is
                // given.
                @Override
                public ChunkReader openReader(long[] targetBlockIds) {

                    return new ChunkReader() {
                        @Override
                        public long[] preparedIds() {
                            return targetBlockIds;
                        }

                        @Override
                        public void readTo(long chunkId, Reference<ByteBuffer> stash,DataSourceExpression expression) throws IOException, ChunkNotExistException {
                            Optional<byte[]> chunkData = distributedClient.getChunkData(path, chunkId);
                            if (chunkData.isPresent()){
                                if (stash.get().capacity() < chunkData.get().length){
                                    stash.compareSet(ByteBuffer.allocate(chunkData.get().length));
                                }
                                stash.get().clear();
                                stash.get().put(chunkData.get());
                            } else {
                                // getChunkData is empty when the service answers exist=false,
                                // which its handler sends when the file cannot be opened.
                                throw new ChunkNotExistException("Path:" + path.toString() + " chunkId:" + chunkId);
                            }
                        }

                        @Override
                        public boolean contain(long chunkId) {
                            // Remote check; the service returns an error rather than false when
                            // the file is missing.
                            return distributedClient.contain(path,chunkId);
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
                    };
                }

                @Override
                public Future<ChunkFrameReader> openChunkFrameReader(long[] targetBlockIds, ChunkFrameContext context) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public ChunkWriter openWriter() {
                    return new ChunkWriter() {
                        @Override
                        public void write(long chunkId, byte[] data) throws IOException {
                            distributedClient.addChunkData(path,chunkId,data);
                        }

                        // Consumes the buffer's remaining bytes, leaving data's position at its
                        // limit.
                        @Override
                        public void write(long chunkId, ByteBuffer data) throws IOException {
                            byte[] bytes = new byte[data.remaining()];
                            data.get(bytes);
                            distributedClient.addChunkData(path,chunkId,bytes);
                        }

                        @Override
                        public void ensure(long chunkId, ByteBuffer data, boolean waitIfWriting) throws IOException {
                            throw new UnsupportedOperationException();
                        }

                        // Only the data is sent; the checksum is not passed on to the service.
                        @Override
                        public void write(long chunkId, byte[] data, byte[] checksum) throws IOException {
                            distributedClient.addChunkData(path,chunkId,data);
                        }

                        @Override
                        public long write(byte[] data) throws IOException {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public XPath getUserPath() {
                            return path;
                        }

                        @Override
                        public void close() throws IOException {
                        }
                    };
                }

                @Override
                public void delete(boolean force) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean isDistributed() {
                    throw new UnsupportedOperationException();
                }
            });

        }
        return Optional.empty();
    }

    @Override
    public ChunkFile create(XPath path) {
        boolean fileExist = distributedClient.fileExist(path);
        if (!fileExist){
            distributedClient.createFile(path);
        }
        return open(path).get();
    }

    @Override
    public Iterator<XPath> getAllPath() {
        throw new UnsupportedOperationException();
    }


    /**
     * GrpcDistributedClient.deleteFile throws UnsupportedOperationException without contacting the
     * service.
     */
    @Override
    public void delete(XPath xPath) {
        distributedClient.deleteFile(xPath);
    }
}
