/*
 * Builds a condition-filtered input stream over a readable table, with rows selected by a
 * StreamFilterCreator made from the properties and the given function. Both limits are parsed from
 * the properties before init runs on the columns. The class adds nothing beyond this constructor.
 */
package com.lorbenex.spider.input;

import com.lorbenex.polars.core.Column;
import com.lorbenex.spider.input.filter.StreamFilterCreator;
import com.lorbenex.spider.input.filter.StreamFunction;
import com.lorbenex.spider.input.table.SpiderReadableTable;

import java.util.Map;

public class SpiderStreamConditionFilterInputStream extends AbsStreamSpiderInputStream {


    public SpiderStreamConditionFilterInputStream(long taskId, StreamFunction gviFunction, Map<String, String> properties, SpiderReadableTable readableTable, Column[] columns) {
        this.taskId = taskId;
        this.table = readableTable;
        this.finalTotalCount = table.totalRowCount();
        this.properties = properties;
        gviFilterCreator = new StreamFilterCreator(properties, gviFunction);
        this.sourceLimit = parseLimit(properties);
        this.postLimit = parsePostLimit(properties);
        init(columns);
    }
}
