package com.solberix.spider.api;

import com.solberix.api.model.DataModel;
import com.solberix.spider.db.basic.FieldsSchema;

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
}
