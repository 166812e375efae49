/*
 * Every parse uses a fresh converter and an empty relation builder, so calls share nothing except
 * what the given context carries.
 */
package com.solberix.adapt.parser.impl;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.parser.api.TableParser;
import com.solberix.api.criterion.Table;

/**
 * Turns a query (or any table) into a polars relation.
 */
public class BaseCriteriaParser implements TableParser<Table, ParserContext, RelationNode> {

    @Override
    public RelationNode parse(Table table, ParserContext context) {
        return new TableToPolarsConverter().toPolars(table, RelationBuilder.create(), context).build();
    }
}
