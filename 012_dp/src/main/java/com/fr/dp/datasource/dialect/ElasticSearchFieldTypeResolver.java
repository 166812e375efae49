/*
 * An Elasticsearch-specific column type resolver that adds no behavior and forwards its rows and
 * column names.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.rs.DPColumnTypeResolver;

import java.util.List;

public class ElasticSearchFieldTypeResolver extends DPColumnTypeResolver {

    public ElasticSearchFieldTypeResolver(List<List<Object>> solvedRows, List<String> columnNames) {
        super(solvedRows, columnNames);
    }

}
