package com.lorbenex.polars.ubs.store.vcs;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Header of one slice's meta file, with slice-wide fields and one entry per chunk. Chunk indexes
 * run from 0 to getChunkCount() - 1.
 */
public interface SliceHeader extends Closeable {

    ByteBuffer getHeaderData();

    ByteBuffer getCurrentChunkHeaders();


    byte[] updateCheckSum();

    boolean isModified();

    void setModified(boolean modified);

    void persist();

    /**
     * The force variant is the one a writer uses on close.
     */
    void persist(boolean force);

    int getMagic();

    int getLimit();

    void setLimit(int limit);

    int getVersion();

    void setVersion(int version);

    long getSerial();

    void setSerial(long serial);

    long getCreateTimestamp();

    void setCreateTimestamp(long createTimestamp);

    int getGcCount();

    void setGcCount(int gcCount);

    void increaseGcCount();

    int getFlag();

    void setFlag(int flag);

    int getChunkCount();

    void setChunkCount(int chunkCount);

    byte[] getChecksum();

    int getChunkDataLength(int index);

    int getChunkFlag(int index);

    int getDataAvailableChunkCount();

    int getMarkDeletedChunkCount();

    boolean isChunkDataValid(int index);

    boolean isChunkDeleted(int index);

    long getChunkId(int index);

    long getChunkOffset(int index);

    void setChunkFlag(int index, int flag);

    void setChunkDelete(int index);

    byte[] getChunkChecksum(int i);

    /**
     * append a chunkHeader with given length at current offset
     *
     * @param chunkDataLength chunk data length
     * @param chunkOffset     chunk data offset
     * @param chunkId         chunk logical id
     * @param checksum        chunk data check sum code
     * @return the index of the chunk
     * @throws IOException appending the chunk header failed
     */
    int appendChunk(int chunkDataLength, long chunkOffset, long chunkId, byte[] checksum) throws IOException;

    void flush() throws IOException;

    void setChunk(int i, byte[] checksum);
}
