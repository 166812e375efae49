/*
 * Supplies a ResourceSpace that holds nothing: name and uuid come from a fixed protobuf entry,
 * executor requests always succeed, and the memory and lifecycle methods change no state.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.proto.space.SpaceConfig;

import java.io.IOException;

public class EmptyResourceSpace implements ResourceSpace {
    /**
     * Only name and uuid are set, other fields keep their protobuf defaults, and toBytes
     * serializes exactly this entry.
     */
    SpaceConfig.NewInfoEntry infoEntry = SpaceConfig.NewInfoEntry.newBuilder()
            .setSpaceName("Empty").setUuid("EmptyResource").build();

    @Override
    public void init() {
    }

    @Override
    public String getSpaceName() {
        return infoEntry.getSpaceName();
    }

    @Override
    public String getUuid() {
        return infoEntry.getUuid();
    }

    @Override
    public SpaceConfig.NewInfoEntry getInfoEntry() {
        return infoEntry;
    }

    @Override
    public byte[] toBytes() {
        return infoEntry.toByteArray();
    }

    @Override
    public boolean applyExecutor(int num) {
        // Grants any count without tracking it, so releaseExecutor has nothing to undo.
        return true;
    }

    @Override
    public void releaseExecutor(int num) {

    }

    @Override
    public void recordMemArea(String name, long memSize) {

    }

    @Override
    public void releaseMemArea(String area) {

    }

    @Override
    public void registerMemArea(String name) {

    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public long getCurrentMemorySize() {
        return 0L;
    }
}
