/*
 * Reports table and database space used, plus partition total and usable sizes.
 */
package com.solberix.spider.api;

public interface SpaceConnector {

    long getTableSpaceUsed(String tableName);

    long getDBSpaceUsed();

    long getPartitionTotalSize();

    long getPartitionUsableSize();
}
