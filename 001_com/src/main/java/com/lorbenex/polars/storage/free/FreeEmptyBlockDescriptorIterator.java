/*
 * Block descriptor iterator with nothing to iterate: open and close do nothing,
 * nextBlockDescriptor always returns false and the current descriptor supplier always yields
 * empty.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.io.BlockDescriptor;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.ResourceBase;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

public class FreeEmptyBlockDescriptorIterator extends ResourceBase implements BlockDescriptorIterator {

    @Override
    public void open() {

    }

    @Override
    public boolean nextBlockDescriptor() {
        return false;
    }

    @Override
    public Supplier<Optional<BlockDescriptor>> currentBlockDescriptor() {
        return ()->Optional.empty();
    }

    @Override
    public void close() throws IOException {

    }
}
