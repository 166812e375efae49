/*
 * Scans a direct-to-spider SQL entity as a stream source. Rows are taken from the entity through a
 * supplier, converted to blocks and read when the stream is consumed. Any failure while building
 * the scan is rethrown as UnsupportedOperationException with the table name attached.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.selector.etl.helper.DirectToSpiderRowIterator2BlockIterator;
import com.solberix.selector.etl.helper.DirectToSpiderSQLEntity;
import com.solberix.selector.etl.helper.SupplierRowIteratorAdapter;

public class DirectToSpiderSQLEntityDriver extends AbstractEntityDriver {

    DirectToSpiderSQLEntityDriver() {
        super(entity -> entity instanceof DirectToSpiderSQLEntity);
    }

    @Override
    void buildScan(Entity criteria, ParserContext context, RelationBuilder builder) {
        try {
            DirectToSpiderSQLEntity entity = (DirectToSpiderSQLEntity) criteria;
            // Passes a method reference, so getRowIterator is not called while the scan is being
            // built.
            SupplierRowIteratorAdapter iterator = new SupplierRowIteratorAdapter(entity::getRowIterator);
            DirectToSpiderRowIterator2BlockIterator blockIterator = new DirectToSpiderRowIterator2BlockIterator(entity.getFields(), iterator);
            builder.scan(new StreamDataSource(entity.getTableName(), blockIterator));
        } catch (Throwable e) {
            throw new UnsupportedOperationException("scan directToSpider table failed" + criteria.getTableName(), e);
        }
    }
}
