/*
 * Takes a snapshot of selected attributes from a PerformThreadSession, copying them into fields
 * when create is called. create is the only way in, and it returns an all-default instance when
 * given null. Later puts or removes on the session do not change the snapshot's fields.
 */
package com.solberix.api.perform;

import com.solberix.perform.PerformConstants;
import com.solberix.performance.perform.PerformCommonConstants;
import com.solberix.performance.perform.PerformPointContainer;

import java.util.Objects;

public class PerformSessionInfo {

    /**
     * These defaults apply both when there is no session and when an attribute is missing: null
     * for references and -1 for componentType.
     */
    private String user = null;
    private String categoryName = null;
    private String subCategoryName = null;
    private String categoryId = null;
    private String subCategoryId = null;
    private String tableNames = null;
    private int componentType = -1;
    private String queryId = null;
    private PerformPointContainer pointContainer = null;

    private PerformSessionInfo() {
    }

    private PerformSessionInfo(PerformThreadSession performThreadSession) {
        this.user = performThreadSession.getAttribute(PerformConstants.DefaultKey.USER);
        this.categoryName = performThreadSession.getAttribute(PerformConstants.DefaultKey.CATEGORY);
        this.subCategoryName = performThreadSession.getAttribute(PerformConstants.DefaultKey.SUB_CATEGORY);
        this.categoryId = performThreadSession.getAttribute(PerformConstants.DefaultKey.CATEGORY_ID);
        this.subCategoryId = performThreadSession.getAttribute(PerformConstants.DefaultKey.SUB_CATEGORY_ID);
        this.tableNames = performThreadSession.getAttribute(PerformConstants.DefaultKey.TABLE_NAMES);
        this.componentType = setComponentType(performThreadSession);
        this.queryId = performThreadSession.getAttribute(PerformConstants.DefaultKey.QUERY_ID);
        this.pointContainer = performThreadSession.getAttribute(PerformCommonConstants.DefaultKey.RECORD_CONTAINER);
    }

    /**
     * Reads rather than sets: a missing Integer becomes -1 instead of unboxing null into the int
     * field. For example, no attribute gives -1 and an attribute of 3 gives 3.
     */
    private int setComponentType(PerformThreadSession performThreadSession) {
        Integer type =  performThreadSession.getAttribute(PerformConstants.DefaultKey.COMPONENT_TYPE);
        return Objects.isNull(type) ? -1 : type;
    }

    /**
     * A thread without an initialised session still gets a usable object whose getters return null
     * or -1.
     */
    public static PerformSessionInfo create(PerformThreadSession performThreadSession) {
        if(performThreadSession == null){
            return new PerformSessionInfo();
        }
        return new PerformSessionInfo(performThreadSession);
    }


    public String getUser() {
        return user;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getTableNames() {
        return tableNames;
    }

    public int getComponentType() {
        return componentType;
    }

    public String getQueryId() {
        return queryId;
    }

    public PerformPointContainer getPointContainer() {
        return pointContainer;
    }

    /**
     * Prints componentType first and quotes pointContainer through its own toString; null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "PerformSessionInfo{" +
                "componentType=" + componentType +
                ", user='" + user + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", subCategoryName='" + subCategoryName + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", subCategoryId='" + subCategoryId + '\'' +
                ", tableNames='" + tableNames + '\'' +
                ", queryId='" + queryId + '\'' +
                ", pointContainer='" + pointContainer + '\'' +
                '}';
    }
}
