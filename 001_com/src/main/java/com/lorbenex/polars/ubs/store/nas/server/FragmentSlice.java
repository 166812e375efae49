/*
 * Holds one slice's header protobuf together with its uuid name and lets chunks in that header be
 * marked deleted. Instances come only from parse, which decodes bytes, or create, which takes a
 * built header, because the constructor is private. markDelete swaps in a rebuilt header,
 * isAllMarkedDeleted inspects it, and toBytes serializes it.
 */
package com.lorbenex.polars.ubs.store.nas.server;

import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.ubs.proto.FragmentSliceChunkHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceFileHeaderProto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentSlice {
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentSlice.class);
    private final String sliceUuidName;
    /**
     * volatile so a header swapped in by markDelete is seen by other threads; each header object
     * is a built protobuf message, so readers get a whole snapshot.
     */
    private volatile FragmentSliceFileHeaderProto sliceFileHeaderProto;

    private FragmentSlice(String sliceUuidName, FragmentSliceFileHeaderProto sliceFileHeaderProto) {
        this.sliceFileHeaderProto = sliceFileHeaderProto;
        this.sliceUuidName = sliceUuidName;
    }

    public static FragmentSlice parse(String sliceUuidName, byte[] data) throws InvalidProtocolBufferException {
        FragmentSliceFileHeaderProto fragmentSliceFileHeaderProto = FragmentSliceFileHeaderProto.parseFrom(data);
        return create(sliceUuidName, fragmentSliceFileHeaderProto);
    }

    public static FragmentSlice create(String sliceUuidName, FragmentSliceFileHeaderProto sliceFileHeaderProto) {
        return new FragmentSlice(sliceUuidName, sliceFileHeaderProto);
    }

    public String getSliceUuidName() {
        return sliceUuidName;
    }

    public FragmentSliceFileHeaderProto getSliceFileHeaderProto() {
        return this.sliceFileHeaderProto;
    }

    /**
     * index holds positions in the chunk list, not chunk ids. A position out of range throws from
     * getChunks, and the header stays unchanged because it is replaced only after the loop.
     * Repeated positions are harmless.
     */
    public void markDelete(int[] index) {
        FragmentSliceFileHeaderProto.Builder builder = FragmentSliceFileHeaderProto.newBuilder(this.sliceFileHeaderProto);

        for (int i = 0; i < index.length; i++) {
            FragmentSliceChunkHeaderProto chunks = builder.getChunks(index[i]);
            FragmentSliceChunkHeaderProto.Builder chunkBuilder = FragmentSliceChunkHeaderProto.newBuilder(chunks);
            // status 3 marks the chunk as deleted
            chunkBuilder.setChunkStatus(3);
            builder.setChunks(index[i], chunkBuilder.build());
        }
        this.sliceFileHeaderProto = builder.build();
    }

    /**
     * A header with zero chunks counts as all deleted and returns true.
     */
    public boolean isAllMarkedDeleted() {
        int chunkCount = this.sliceFileHeaderProto.getChunkCount();
        for (int i = 0; i < chunkCount; i++) {
            if (this.sliceFileHeaderProto.getChunks(i).getChunkStatus() != 3) {
                return false;
            }
        }
        return true;
    }

    public byte[] toBytes() {
        return this.sliceFileHeaderProto.toByteArray();
    }
}
