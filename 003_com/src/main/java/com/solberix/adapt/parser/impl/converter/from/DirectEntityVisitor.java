/*
 * Turns entity nodes into relation-builder steps. Plain and join entities become scans, multiple
 * entities are joined through JoinConverter, and union entities go through UnionConverter; both
 * converters receive the actualTables list. A scan either lets a matching EntityDriver build the
 * root on the builder or scans the data source the context finds by table name. In that second
 * case, repeats of a table name get a fresh source name.
 */
package com.solberix.adapt.parser.impl.converter.from;

import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.from.datasource.EntityDriver;
import com.solberix.adapt.parser.impl.converter.from.datasource.EntityDriverFactory;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.UnionEntity;

import java.util.ArrayList;
import java.util.List;

public class DirectEntityVisitor implements EntityVisitor<ParserContext> {

    /**
     * Child tables handed to the join and union converters; with the no-arg constructor it stays
     * empty, and join conversion reads element 0, so it needs at least one table.
     */
    List<Table> actualTables = new ArrayList<>();

    public DirectEntityVisitor() {
    }

    public DirectEntityVisitor(List<Table> actualTables) {
        this.actualTables = actualTables;
    }

    @Override
    public RelationBuilder visit(MultipleEntity table, RelationBuilder builder, ParserContext context) {
        RelationBuilder joinRelationBuilder = new JoinConverter().joinToRelationNode(table, actualTables, builder, context);
        // The join may finish on a builder other than the one passed in, so the CTE map it holds
        // is copied back onto the caller's builder.
        builder.setCteMap(joinRelationBuilder.getCteMap());
        return joinRelationBuilder;
    }


    @Override
    public RelationBuilder visit(Entity table, RelationBuilder builder, ParserContext context) {
        return scan(table, builder, context);
    }

    @Override
    public RelationBuilder visit(JoinEntity table, RelationBuilder builder, ParserContext context) {
        return scan(table, builder, context);
    }

    @Override
    public RelationBuilder visit(UnionEntity table, RelationBuilder builder, ParserContext context) {
        return new UnionConverter().unionToRelationNode(table, actualTables, builder, context);
    }

    private String getEntityName(Entity entity) {
        return entity.getTableName();
    }


    private RelationBuilder scan(Entity table, RelationBuilder builder, ParserContext context) {
        String tableName = getEntityName(table);
        EntityDriver entityDriver = EntityDriverFactory.INSTANCE.getContainer().findDriver(table);
        // A matching driver builds the root directly on the given builder, which is returned;
        // otherwise the table is scanned from the context's data source.
        if (entityDriver.isMatch(table)) {
            entityDriver.buildRoot(table, context, builder);
            return builder;
        } else {
            DataSource source = context.findDataSource(tableName);
            // 同名表再次出现时，用新名字包装同一份数据块
            if (context.containsTableName(tableName)) {
                // The cast throws ClassCastException for any source that is not a BlockDataSource;
                // only the first occurrence registers the name, so every later occurrence gets its
                // own fresh name.
                source = new BlockDataSource(context.getSourceNamer().name(), ((BlockDataSource) source).getBlocks());
            } else {
                context.addTableName(tableName);
            }
            return builder.scan(source);
        }
    }

}
