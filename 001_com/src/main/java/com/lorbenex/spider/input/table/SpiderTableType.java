/*
 * The kinds a readable spider table reports from its type() method.
 */
package com.lorbenex.spider.input.table;

public enum SpiderTableType {
    TABLE, RELATION, DIC_TABLE, DIC_RELATION
}
