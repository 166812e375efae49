/*
 * A data source backed by an in-memory array of Blocks that share one BlockMeta. Column names are
 * read from that meta in order. explain writes only the qualified name, and close has an empty
 * body.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.Variable;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Classname BlockDataSource
 * @Description block数据源
 */
public class BlockDataSource extends KnowBlockMetaDataSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockDataSource.class);
    private final Block[] blocks;
    private final BlockMeta blockMeta;

    /**
     * Requires a non-null, non-empty array and takes the meta from blocks[0] only. The metas of
     * later blocks are never compared against it.
     */
    public BlockDataSource(String qualifiedName, Block... blocks) {
        super(qualifiedName);
        Preconditions.checkNotNull(blocks);
        Preconditions.checkArgument(blocks.length > 0);
        this.blocks = blocks;
        this.blockMeta = blocks[0].getBlockMeta();
    }

    /**
     * Because the meta is passed in explicitly, this constructor accepts an empty blocks array,
     * unlike the varargs one. It rejects only nulls.
     */
    public BlockDataSource(String qualifiedName, Block[] blocks, BlockMeta blockMeta) {
        super(qualifiedName);
        this.blocks = Preconditions.checkNotNull(blocks);
        this.blockMeta = Preconditions.checkNotNull(blockMeta);
    }

    @Override
    public List<String> getColNames() {
        return blockMeta.stream().map(Variable::getName).collect(Collectors.toList());
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        pw.item("qualifiedName", qualifiedName);
    }

    public Block[] getBlocks() {
        return blocks;
    }

    @Override
    public BlockMeta getBlockMeta() {
        return blockMeta;
    }

    @Override
    public void close() throws IOException {

    }
}
