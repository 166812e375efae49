/*
 * Keeps spills as separate runs: each spill call writes its blocks through a new
 * FileSingleStreamSpiller in its own temporary directory, and getSpills returns one iterator per
 * run, in the order the spill calls were made.
 */
package com.lorbenex.polars.block.spiller;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.report.common.io.Files;
import com.lorbenex.polars.spi.data.Block;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class SimpleSpiller
        implements Spiller
{
    private final List<SingleStreamSpiller> singleStreamSpillerList = new ArrayList<>();
    private final Closer closer = Closer.create();
    @Override
    public void spill(Iterator<Block> iterator)
    {
        // Files here is the project helper, which is why java.nio.file.Files is written out in
        // full on the next line.
        Path spillDirectory = Files.createTempDir().toPath();
        // Registered first so it is closed last, after the spiller has released its file.
        closer.register(() -> java.nio.file.Files.deleteIfExists(spillDirectory));
        SingleStreamSpiller singleStreamSpiller = new FileSingleStreamSpiller(
                spillDirectory);
        closer.register(singleStreamSpiller);
        singleStreamSpillerList.add(singleStreamSpiller);
        singleStreamSpillerList.get(singleStreamSpillerList.size() - 1).spill(iterator);
    }

    @Override
    public List<Iterator<Block>> getSpills()
    {
        // Each call opens new input streams, so every returned iterator restarts its run from the
        // first block.
        return singleStreamSpillerList.stream()
                .map(SingleStreamSpiller::getSpilledBlocks)
                .collect(Collectors.toList());
    }

    @Override
    public void close()
            throws IOException
    {
        closer.close();
    }
}
