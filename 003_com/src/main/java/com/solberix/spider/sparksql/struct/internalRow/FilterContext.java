package com.solberix.spider.sparksql.struct.internalRow;

import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.db.basic.FieldsSchema;
import com.solberix.spider.db.table.ColumnRandomReadable;

import org.apache.spark.sql.sources.Filter;

/**
 * What a scan of one section gives the filter creator: the section, its schema, the filters Spark
 * pushed down, and a place to register resources that live as long as the scan.
 */
public interface FilterContext {

    ColumnRandomReadable getReadableSection();

    FieldsSchema getSchema();

    Filter[] getFilters();

    /**
     * Keeps the resource until the scan ends, then closes it.
     */
    void register(ServiceResource resource);
}
