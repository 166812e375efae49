/*
 * Scans a data-model entity by reading every block from its data model at plan-build time and
 * wrapping them in an in-memory block source. All data is therefore held in memory before the
 * query runs.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.spi.data.Block;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.source.impl.iterator.DataModelBlockIterator;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.api.SpiderDataModelEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class DataModelEntityDriver extends AbstractEntityDriver {

    DataModelEntityDriver() {
        super(entity -> entity instanceof SpiderDataModelEntity);
    }

    @Override
    public void buildScan(Entity entity, ParserContext context, RelationBuilder builder) {
        SpiderDataModelEntity sourceEntity = (SpiderDataModelEntity) entity;
        List<Block> blockList = new ArrayList<>();
        BlockIteratorHandler blockIterator = new DataModelBlockIterator(sourceEntity.getDataModel(), sourceEntity.getFields());
        // The iterator has to be opened before nextBlock is called.
        blockIterator.open();
        while (blockIterator.nextBlock()) {
            Supplier<Optional<Block>> currentBlock = blockIterator.getCurrentBlock();
            // A step that supplies no block adds nothing, so the array holds only the blocks that
            // were actually produced.
            currentBlock.get().ifPresent(blockList::add);
        }
        builder.scan(new BlockDataSource(sourceEntity.getTableName(), blockList.toArray(new Block[0])));
    }
}
