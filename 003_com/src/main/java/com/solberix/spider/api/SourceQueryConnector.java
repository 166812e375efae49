package com.solberix.spider.api;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.spider.db.basic.FieldsSchema;

import java.util.function.BiFunction;

/**
 * The connector that manages the views source queries run on, in process or on the engine server.
 */
public interface SourceQueryConnector {

    void internalCreateView(String viewName, DataModel dataModel, FieldsSchema fieldsSchema);

    void createView(String format, String dbPath, String dbName, String viewName);

    void defaultCreateView(String tableName);

    void tryDropView(String tableName);

    void setJobGroup(String groupId, String description);

    void cancelByJobId(String groupId);

    /**
     * Runs the SQL on the views and returns at most rowLimit rows.
     */
    DataModel sqlQuery(String sql, int rowLimit);

    /**
     * As sqlQuery, with each value passed through extraResultHandle with its column type.
     */
    DataModel sqlQuery(String sql, int rowLimit, BiFunction<Object, Type, Object> extraResultHandle);
}
