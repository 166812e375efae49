/*
 * Data source that supplies its rows as an iterator of blocks and describes them with a BlockMeta.
 * Column names come from streaming that BlockMeta's variables and taking each name, which replaces
 * the parent's lookup through columnNames. explain writes only the qualified name.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.Variable;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public abstract class IterableDataSource extends KnowBlockMetaDataSource {

    public IterableDataSource(String qualifiedName) {
        super(qualifiedName);
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        pw
                .item("qualifiedName", qualifiedName);
    }

    public abstract Iterator<Block> getBlockIterator();

    @Override
    public abstract BlockMeta getBlockMeta();

    @Override
    public List<String> getColNames() {
        return getBlockMeta()
                .stream()
                .map(Variable::getName)
                .collect(Collectors.toList());
    }
}
