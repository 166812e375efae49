/*
 * Accumulates Elasticsearch bulk API text in three buffers, one per action kind, and joins them
 * only when toRequestBody is called, which also clears the buffers for the next batch.
 */
package com.fr.dp.datasource.req;

/**
 * Description:
 * <pre>
 *      负责拼接成es的bulk api协议文本
 * </pre>
 */
public class ElasticSearchBulkRequest {

    private StringBuilder deleteSb;
    private StringBuilder insertSb;
    private StringBuilder updateSb;

    public ElasticSearchBulkRequest() {
        reset();
    }

    public void deleteOneById(String id) {
        deleteSb.append("{\"delete\":{\"_id\":\"").append(id).append("\"}}\n");
    }

    public void insertOne(String record) {
        // Each insert is two newline-ended lines: a create action with no _id, so Elasticsearch
        // assigns one, then the record, which must fit on one line.
        insertSb.append("{\"create\":{}}\n");
        insertSb.append(record);
        insertSb.append('\n');
    }

    public void updateOneById(String id, String record) {
        updateSb.append(String.format("{\"update\":{\"_id\":\"%s\"}}\n", id));
        updateSb.append(record);
        updateSb.append('\n');
    }

    public String toRequestBody() {
        // Deletes come first, then updates, then inserts, whatever order the calls were made in.
        String body = deleteSb + updateSb.toString() + insertSb.toString();
        reset();
        return body;
    }

    private void reset() {
        deleteSb = new StringBuilder();
        insertSb = new StringBuilder();
        updateSb = new StringBuilder();
    }

}
