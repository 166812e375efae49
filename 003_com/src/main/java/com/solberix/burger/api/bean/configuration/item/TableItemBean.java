/*
 * Describes a table entry by its table name, engine tag, int hangType and display name in a
 * mutable bean. create sets all four fields, equals and hashCode cover all four, and clone copies
 * them into a new instance.
 */
package com.solberix.burger.api.bean.configuration.item;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableItemBean implements Bean {
    private String tableName;
    private String engineTag;
    private int hangType;
    private String showName;

    /**
     * Arguments are stored as given, in the order table name, engine tag, hangType, display name.
     * All three strings share one type, so the compiler cannot catch a call that swaps two of
     * them.
     */
    public static TableItemBean create(String tableName, String engineTag, int hangType, String showName) {
        TableItemBean tableItemBean = new TableItemBean();
        tableItemBean.setTableName(tableName);
        tableItemBean.setEngineTag(engineTag);
        tableItemBean.setHangType(hangType);
        tableItemBean.setShowName(showName);
        return tableItemBean;
    }


    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getEngineTag() {
        return engineTag;
    }

    public void setEngineTag(String engineTag) {
        this.engineTag = engineTag;
    }

    public int getHangType() {
        return hangType;
    }

    public void setHangType(int hangType) {
        this.hangType = hangType;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * showName takes part in equality, so two entries for the same table and engine tag that
     * differ only in display name are unequal. The int hangType is compared first.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableItemBean
                && AssistUtils.equals(this.hangType, ((TableItemBean) obj).hangType)
                && AssistUtils.equals(this.tableName, ((TableItemBean) obj).tableName)
                && AssistUtils.equals(this.engineTag, ((TableItemBean) obj).engineTag)
                && AssistUtils.equals(this.showName, ((TableItemBean) obj).showName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, engineTag, hangType, showName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The fields are set in a different order from the factory. This has no effect, because each
     * setter assigns only its own field.
     */
    @Override
    public TableItemBean clone() {
        TableItemBean bean = new TableItemBean();
        bean.setTableName(this.tableName);
        bean.setEngineTag(this.engineTag);
        bean.setShowName(this.showName);
        bean.setHangType(this.hangType);
        return bean;
    }
}
