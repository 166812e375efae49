/*
 * Ties one data file path to its SimpleAuroraFileMeta, which tracks the file state and the
 * channels opened through this class. openAppender creates the file and registers a
 * WriteBlockChannel only from init state and only if the file does not exist yet. openReadChannel
 * registers a ReadBlockChannel while the file is not corrupted. destroyInstance destroys every
 * registered channel and marks the file corrupt, while close only checks that no channel is still
 * registered.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.IOUtils;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleAuroraFile implements AuroraFile {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleAuroraFile.class);

    private final SimpleAuroraFileMeta fileMeta;

    private final Path diskFilePath;


    public SimpleAuroraFile(SimpleAuroraFileMeta fileMeta, Path diskFilePath) {
        this.fileMeta = fileMeta;
        this.diskFilePath = diskFilePath;
    }

    @Override
    public BlockChannel openAppender() throws IOException {
        Preconditions.checkState(
                this.fileMeta.isInit(), "When try to open the aurora writer,the status should be [INIT],but [%s] now.",
                this.fileMeta.getFileState().name());


        // An existing file on disk blocks the open even when the meta is still in init.
        if (this.diskFilePath.toFile().exists()) {
            throw new IllegalStateException("Data file exits.File:" + this.diskFilePath.toString());
        }

        FileChannel channel = IOUtils.createWritableFileChannel(this.diskFilePath, true);
        WriteBlockChannel blockChannel = new WriteBlockChannel(this.fileMeta, channel);

        try {
            // If the meta rejects registration, the new channel is closed before the exception is
            // rethrown, so its file handle is released.
            this.fileMeta.setWrite(blockChannel);
            return blockChannel;
        } catch (Exception e) {
            blockChannel.close();
            throw e;
        }
    }

    @Override
    public BlockChannel openReadChannel() {
        Preconditions.checkState(!this.fileMeta.isCorrupted());
        ReadBlockChannel blockChannel = new ReadBlockChannel(this.fileMeta, this.diskFilePath);
        try {
            this.fileMeta.addReadChannel(blockChannel);
            return blockChannel;
        } catch (Exception e) {
            // A close failure is attached as suppressed to the registration error, and the
            // registration error is what propagates.
            try {
                blockChannel.close();
            } catch (IOException ex) {
                e.addSuppressed(ex);
            }
            throw e;
        }
    }

    @Override
    public void destroyInstance(String info) throws IOException {
        // The channels are taken as an array first, because destroying a read channel closes it,
        // and closing deregisters it from the meta through its closer.
        BlockChannel[] openedReadChannels = this.fileMeta.getOpenedReadChannels();
        Closer closer = Closer.create();
        for (BlockChannel channel : openedReadChannels) {
            closer.register(() -> channel.destroy(info));
        }

        Optional<BlockChannel> writeChannel = this.fileMeta.getOpenedWriteChannel();
        writeChannel.ifPresent(blockChannel -> closer.register(() -> blockChannel.destroy(info)));

        closer.close();
        // Marked corrupt after the channels are destroyed; from then on openReadChannel fails its
        // corruption check.
        this.fileMeta.forceCorrupt(info);
    }

    /**
     * Closes nothing itself. It throws while any read or write channel is still registered, so
     * those channels must be closed first.
     */
    @Override
    public void close() throws IOException {
        BlockChannel[] openedReadChannels = this.fileMeta.getOpenedReadChannels();
        if (openedReadChannels.length != 0) {
            throw new IOException("File:" + diskFilePath.toString() + " still reading");
        }
        Optional<BlockChannel> writeChannel = this.fileMeta.getOpenedWriteChannel();
        if (writeChannel.isPresent()) {
            throw new IOException("File:" + diskFilePath.toString() + " still writing");
        }
    }


    @Override
    public AuroraFileMeta getMeta() {
        return this.fileMeta;
    }

}
