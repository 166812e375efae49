/*
 * Holds a document's id, name and long initTime in a mutable bean. create fills all three through
 * the setters, equals and hashCode use the same three fields, and clone builds a new instance with
 * the same values.
 */
package com.solberix.burger.api.bean.configuration.item;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DocItemBean implements Bean {
    private String docId;
    private String docName;
    private long initTime;

    /**
     * Works the same as the no-arg constructor followed by the three setters. No argument is
     * checked, so a null id or name is stored as given.
     */
    public static DocItemBean create(String docId, String docName, long initTime) {
        DocItemBean docItemBean = new DocItemBean();
        docItemBean.setDocId(docId);
        docItemBean.setDocName(docName);
        docItemBean.setInitTime(initTime);
        return docItemBean;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    /**
     * Two beans with the same id and name but initTime 1000 and 2000 are unequal. An argument that
     * is null or not a DocItemBean fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DocItemBean
                && AssistUtils.equals(this.initTime, ((DocItemBean) obj).initTime)
                && AssistUtils.equals(this.docId, ((DocItemBean) obj).docId)
                && AssistUtils.equals(this.docName, ((DocItemBean) obj).docName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(docId, docName, initTime);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DocItemBean clone() {
        DocItemBean bean = new DocItemBean();
        bean.setDocId(this.docId);
        bean.setDocName(this.docName);
        bean.setInitTime(this.initTime);
        return bean;
    }
}
