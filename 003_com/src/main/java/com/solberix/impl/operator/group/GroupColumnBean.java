/*
 * Describes one grouping field: its original name, the name shown after grouping, and whether a
 * custom group applies, with its CustomGroupColumn. The private constructors force use of
 * createCustomGroup, which sets the flag true with a column, or createSimple, which sets it false
 * with a null column. getCustomGroupColumnInfo then packs the column and both names into a
 * CustomGroupColumnInfo.
 */
package com.solberix.impl.operator.group;

import com.solberix.api.criterion.group.CustomGroupColumn;

import java.io.Serializable;

/**
 * 描述分组字段的bean，包括字段名，是否需要自定义分组以及自定义分组信息
 * <p/>
 */
public class GroupColumnBean implements Serializable {

    private CustomGroupColumn customCol;
    /**
     * 自定义分组之后此字段的名字，如果不自定义分组则为源字段名
     */
    private String fieldShownName;
    private String fieldOriginName;
    private boolean needCustomGroup;

    private GroupColumnBean() {
    }

    private GroupColumnBean(String fieldOriginName, String fieldShownName, boolean needCustomGroup, CustomGroupColumn customCol) {
        this.customCol = customCol;
        this.fieldOriginName = fieldOriginName;
        this.needCustomGroup = needCustomGroup;
        this.fieldShownName = fieldShownName;
    }

    public static GroupColumnBean createCustomGroup(String fieldOriginName, String fieldShownName, CustomGroupColumn customCol) {
        return new GroupColumnBean(fieldOriginName, fieldShownName, true, customCol);
    }

    public static GroupColumnBean createSimple(String fieldOriginName, String fieldShownName) {
        return new GroupColumnBean(fieldOriginName, fieldShownName, false, null);
    }


    public boolean isNeedCustomGroup() {
        return needCustomGroup;
    }

    /**
     * Builds a new object on every call; for a bean from createSimple the column passed in is
     * null.
     */
    public CustomGroupColumnInfo getCustomGroupColumnInfo() {
        return new CustomGroupColumnInfo(customCol, fieldOriginName, fieldShownName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match rather than instanceof, so a subclass instance never equals a
        // GroupColumnBean.
        if (o == null || getClass() != o.getClass()) return false;

        GroupColumnBean that = (GroupColumnBean) o;

        if (needCustomGroup != that.needCustomGroup) return false;
        if (customCol != null ? !customCol.equals(that.customCol) : that.customCol != null) return false;
        if (fieldShownName != null ? !fieldShownName.equals(that.fieldShownName) : that.fieldShownName != null)
            return false;
        return fieldOriginName != null ? fieldOriginName.equals(that.fieldOriginName) : that.fieldOriginName == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the fields equals compares; for example, all three
        // references null and needCustomGroup true give 0, 0, 0, then 31*0+1 = 1.
        int result = customCol != null ? customCol.hashCode() : 0;
        result = 31 * result + (fieldShownName != null ? fieldShownName.hashCode() : 0);
        result = 31 * result + (fieldOriginName != null ? fieldOriginName.hashCode() : 0);
        result = 31 * result + (needCustomGroup ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Writes JSON-like text: the string fields are quoted and customCol uses its own toString,
        // so a null name shows as the word null inside quotes.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"customCol\":")
                .append(customCol);
        sb.append(",\"fieldShownName\":\"")
                .append(fieldShownName).append('\"');
        sb.append(",\"fieldOriginName\":\"")
                .append(fieldOriginName).append('\"');
        sb.append(",\"needCustomGroup\":")
                .append(needCustomGroup);
        sb.append('}');
        return sb.toString();
    }
}
