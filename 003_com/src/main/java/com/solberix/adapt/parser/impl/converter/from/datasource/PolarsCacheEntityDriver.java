/*
 * Scans a table already held in the Polars cache. The entity's block-node meta names the cache
 * space and schema, and the table is found there by its name. The table info found there becomes
 * the builder's scan source.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.entity.PolarsCacheEntity;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.impl.session.PolarsTableInfoBuilder;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.api.criterion.entity.Entity;
import com.fr.log.FineLoggerFactory;

public class PolarsCacheEntityDriver extends AbstractEntityDriver {

    PolarsCacheEntityDriver() {
        super(entity -> entity instanceof PolarsCacheEntity);
    }

    @Override
    public void buildScan(Entity entity, ParserContext context, RelationBuilder builder) {
        PolarsCacheEntity polarsCacheEntity = (PolarsCacheEntity) entity;
        BlockNodeMeta blockNodeMeta = polarsCacheEntity.getMeta();
        // The lookup key is the entity's table name within the cache that the meta's space and
        // schema select.
        TableInfoBI cacheInfo = PolarsTableOperator.cacheOperator(blockNodeMeta.getCacheSpace(), blockNodeMeta.getCacheSchema()).getTableInfo(polarsCacheEntity.getTableName());
        FineLoggerFactory.getLogger().info("scanCache======scan cache {} ", polarsCacheEntity.getTableName());
        // PolarsTableInfoBuilder builds the Polars table info from the cached info, and it is
        // wrapped as a SimpleRelationTable for the scan.
        builder.scan(new SimpleRelationTable(PolarsTableInfoBuilder.builder().from(cacheInfo).build()));
    }
}
