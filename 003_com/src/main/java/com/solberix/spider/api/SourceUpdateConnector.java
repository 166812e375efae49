/*
 * Declares source-store operations: applying an UpdateInfo, checking and deleting tables, reading
 * column name and type pairs, and reading, writing and building paths for per-table version
 * digests.
 */
package com.solberix.spider.api;

import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.spider.impl.direct.update.UpdateInfo;

import java.util.List;

public interface SourceUpdateConnector {

    boolean update(UpdateInfo info);

    boolean existTable(String tableName);

    boolean deleteTable(String tableName);

    List<Pair<String, Type>> readTableColumnInfo(String tableName);

    String readVersionDigest(String tableName);

    void writeVersionDigest(String tableName, String digest);

    String buildVersionFilePath(String tableName, String digest);
}
