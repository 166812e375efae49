/*
 * Scans the dual table as a stream source built from a data model with one row and one cell
 * holding "X". Column types come from the entity's fields, and the source is registered under the
 * entity's alias rather than its table name.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.source.impl.iterator.RowIterator2BlockIterator;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.constant.Type;
import com.solberix.impl.datamodel.ObjectDataModel;
import com.solberix.spider.direct.struct.iterator.DataModelRowIterator;

public class DualTableDriver extends AbstractEntityDriver {

    DualTableDriver() {
        super(entity -> entity instanceof DualTable);
    }

    @Override
    public void buildScan(Entity criteria, ParserContext context, RelationBuilder builder) {
        try {
            // The data is fixed at one row, whatever fields the entity declares. The types array
            // has one entry per declared field.
            DataModelRowIterator iterator = new DataModelRowIterator(new ObjectDataModel(new Object[][]{{"X"}}), criteria.getFields().stream().map(ColumnMeta::getType).toArray(Type[]::new));
            // The final argument is the inverse of the context's row-to-column flag, as in the
            // base class's source scan.
            BlockIteratorHandler blockIterator = new RowIterator2BlockIterator(criteria.getFields(), iterator, !context.isRow2Col());
            builder.scan(new StreamDataSource(criteria.getAlias(), blockIterator));
        } catch (Throwable e) {
            throw new UnsupportedOperationException("scan dual table failed" + criteria.getTableName(), e);
        }
    }
}
