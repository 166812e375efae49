/*
 * A BlockSourceContainer that holds nothing. It passes the superclass a callback that ignores its
 * name argument and a zero long. Each of its four overridden operations throws
 * UnsupportedOperationException, so any call to read, store or end on it fails at once.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

public class EmptyBlockSourceContainer extends BlockSourceContainer {

    public EmptyBlockSourceContainer() {
        super(name -> {
        }, 0L);
    }

    @Override
    public BlockIterator<Context> getBlockIterator(String srcName, BlockMeta meta) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void store(String srcName, Block block) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void end(String srcName) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void endAll() {
        throw new UnsupportedOperationException();
    }

}
