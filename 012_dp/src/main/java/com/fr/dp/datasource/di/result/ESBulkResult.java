/*
 * Turns an Elasticsearch bulk response body into three lists of document ids, one each for delete,
 * create and update, alongside the request body size the caller supplies. Only items whose
 * per-action status means success are kept: 200 for delete and update, and 201 for create. The
 * emptyResponse factory gives the same shape with empty lists and a zero size, so callers can read
 * the getters without checking for null.
 */
package com.fr.dp.datasource.di.result;

import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * ES bulk请求结果解析
 *
 */
public class ESBulkResult {

    private List<String> delete;
    private List<String> create;
    private List<String> update;
    /**
     * 请求Body字节数
     */
    private int reqByteSize;

    public static ESBulkResult emptyResponse() {
        ESBulkResult result = new ESBulkResult();
        result.update = new ArrayList<>();
        result.create = new ArrayList<>();
        result.delete = new ArrayList<>();
        result.reqByteSize = 0;
        return result;
    }

    /**
     * Every entry under "items" is checked for all three action keys independently. For example,
     * [{create:{_id:"a",status:201}},{update:{_id:"b",status:409}}] yields create ["a"], update []
     * and delete [].
     */
    public static ESBulkResult fromResponse(int reqByteSize, String responseBody) {
        ESBulkResult result = new ESBulkResult();
        result.create = new ArrayList<>();
        result.delete = new ArrayList<>();
        result.update = new ArrayList<>();
        List<Configuration> items = Configuration.from(responseBody).getListConfiguration("items");
        items.forEach(item -> {
            Configuration d = item.getConfiguration("delete");
            if (d != null && d.getInt("status") == 200) {
                result.delete.add(d.getString("_id"));
            }

            Configuration c = item.getConfiguration("create");
            // Create counts only on 201, so a create item reporting 200 is not recorded.
            if (c != null && c.getInt("status") == 201) {
                result.create.add(c.getString("_id"));
            }

            Configuration u = item.getConfiguration("update");
            if (u != null && u.getInt("status") == 200) {
                result.update.add(u.getString("_id"));
            }
        });
        // reqByteSize is passed through unchanged from the caller, not measured from the response.
        result.reqByteSize = reqByteSize;
        return result;
    }

    public List<String> getDelete() {
        return delete;
    }

    public void setDelete(List<String> delete) {
        this.delete = delete;
    }

    public List<String> getCreate() {
        return create;
    }

    public void setCreate(List<String> create) {
        this.create = create;
    }

    public List<String> getUpdate() {
        return update;
    }

    public void setUpdate(List<String> update) {
        this.update = update;
    }

    public int getReqByteSize() {
        return reqByteSize;
    }

    public void setReqByteSize(int reqByteSize) {
        this.reqByteSize = reqByteSize;
    }
}
