/*
 * State of one aurora file: lifecycle flags, the ids of blocks written, per-block metadata and
 * open channels; it can be forced corrupt, persisted or serialized.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.proto.aurora.AuroraMeta;

import java.util.Optional;
import java.util.Set;

public interface AuroraFileMeta {
    BlockChannel[] getOpenedReadChannels();

    Optional<BlockChannel> getOpenedWriteChannel();

    boolean isImmutable();

    boolean isWriting();

    boolean isInit();

    boolean isCorrupted();

    boolean isFinished();

    Optional<String> getCorruptInfo();

    AuroraMeta.FileState getFileState();

    /**
     * AuroraDataReader polls these ids to find readable blocks.
     */
    Set<Long> currentIds();

    Optional<AuroraMeta.BlockDataMeta> getBlockMeta(long pos);

    void forceCorrupt(String info);

    void persist();

    XPath getXPath();

    byte[] toBytes();

}
