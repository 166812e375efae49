/*
 * Describes where one chunk lives on disk as a TierProto of NAS type. The chunk's slice serial is
 * read from the FragmentFile, which FragmentChunkFileSystem's batch loader fills before creating
 * this reader, and the slice file is fetched asynchronously. The returned Future forwards
 * cancellation and status to that fetch, and only its get() fills in the disk path, serial, slice
 * index, data offset and data length.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.ubs.proto.TierProto;
import com.lorbenex.polars.ubs.proto.TierType;
import com.lorbenex.polars.ubs.store.ChunkFrameContext;
import com.lorbenex.polars.ubs.store.ChunkFrameReader;

import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

public class FragmentChunkFrameReader implements ChunkFrameReader {

    private final FragmentSystem fragmentSystem;

    private final FragmentFile file;

    public FragmentChunkFrameReader(FragmentSystem fragmentSystem, FragmentFile file) {
        this.fragmentSystem = fragmentSystem;
        this.file = file;
    }

    @Override
    public Future<TierProto> getTierProto(long chunkId, ChunkFrameContext context) {
        TierProto.Builder builder = TierProto.newBuilder();
        builder.setTierType(TierType.NAS);
        // The serial is looked up when getTierProto is called, while the slice index is looked up
        // only inside get.
        long serial = file.getSliceSerial(chunkId);
        Future<Optional<SliceFile>>  futureOptionalSliceFile  = file.getSliceFile(serial, context);

        return new Future<TierProto>() {
            @Override
            public boolean cancel(boolean mayInterrupt) {
                return futureOptionalSliceFile.cancel(mayInterrupt);
            }

            @Override
            public boolean isCancelled() {
                return futureOptionalSliceFile.isCancelled();
            }

            @Override
            public boolean isDone() {
                return futureOptionalSliceFile.isDone();
            }

            // Each get writes onto the same builder; a slice file that is absent fails with
            // IllegalArgumentException.
            @Override
            public TierProto get() throws InterruptedException, ExecutionException {
                Optional<SliceFile> optionalSliceFile = futureOptionalSliceFile.get();
                Preconditions.checkArgument(optionalSliceFile.isPresent());
                SliceFile sliceFile = optionalSliceFile.get();
                XPath dataPath = sliceFile.getDataPath();
                builder.setDiskPath(fragmentSystem.getToDiskPath().apply(dataPath).toString());
                builder.setSliceSerialId(serial);
                int sliceIndex = file.getSliceIndex(chunkId);
                builder.setSliceIndex(sliceIndex);
                // The offset and length come from the slice header entry at the chunk's slice
                // index; a chunk at slice index 3 gets the offset and data length of header entry
                // 3.
                long offset = sliceFile.getSliceHeader().getChunkOffset(sliceIndex);
                long dataLength = sliceFile.getSliceHeader().getChunkDataLength(sliceIndex);
                builder.setDataOffset(offset);
                builder.setDataLength(dataLength);
                return builder.build();
            }

            @Override
            public TierProto get(long timeout, @NotNull TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
                // Timed waiting is not supported; callers must use the untimed get.
                throw new UnsupportedOperationException();
            }
        };
    }
}
