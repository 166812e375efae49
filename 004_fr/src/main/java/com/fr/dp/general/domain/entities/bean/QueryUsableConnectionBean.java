/*
 * Carries a mapping-rule connection query: a source datasource and the destination connection
 * names to check. Its no-argument constructor and setters let it be filled field by field.
 */
package com.fr.dp.general.domain.entities.bean;

import java.util.List;

public class QueryUsableConnectionBean {

    private String srcDatasource;

    private List<String> dstConnectionNames;

    public QueryUsableConnectionBean() {
    }

    public QueryUsableConnectionBean(String srcDatasource, List<String> dstConnectionNames) {
        this.srcDatasource = srcDatasource;
        this.dstConnectionNames = dstConnectionNames;
    }

    public String getSrcDatasource() {
        return srcDatasource;
    }

    public void setSrcDatasource(String srcDatasource) {
        this.srcDatasource = srcDatasource;
    }

    public List<String> getDstConnectionNames() {
        return dstConnectionNames;
    }

    public void setDstConnectionNames(List<String> dstConnectionNames) {
        this.dstConnectionNames = dstConnectionNames;
    }
}
