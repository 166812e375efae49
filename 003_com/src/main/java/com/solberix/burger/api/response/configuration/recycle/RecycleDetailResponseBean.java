/*
 * Describes one entry in a recycle listing. It holds its own id, the item's id, shown name, type
 * and table type, the creator's name and id, the deleter's name, a position, a deletion time and
 * an engine type. It is a plain mutable bean filled by its setters. equals, hashCode and clone
 * each cover the same eleven fields, so adding a field means updating all three or copies will
 * stop comparing equal to their source.
 */
package com.solberix.burger.api.response.configuration.recycle;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RecycleDetailResponseBean implements Bean {
    /**
     * id and itemId are separate fields and equals compares both, so two entries for the same
     * itemId with different ids are not equal.
     */
    private String id;
    private String itemId;
    private String itemShowName;
    private int itemType;
    /**
     * itemType and tableType are unvalidated ints, kept exactly as they are set.
     */
    private int tableType;
    private String creatorName;
    private String creatorId;
    private String deleterName;
    private String position;
    /**
     * No unit is fixed for deleteTime here. equals compares it exactly, so two entries whose times
     * differ by one are unequal.
     */
    private long deleteTime;
    private String engineType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemShowName() {
        return itemShowName;
    }

    public void setItemShowName(String itemShowName) {
        this.itemShowName = itemShowName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getDeleterName() {
        return deleterName;
    }

    public void setDeleterName(String deleterName) {
        this.deleterName = deleterName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(Object o) {
        // The three primitive fields are checked before the eight Strings, so a mismatch in
        // itemType, tableType or deleteTime ends the comparison early. A null argument fails the
        // instanceof test and returns false.
        return o instanceof RecycleDetailResponseBean
                && AssistUtils.equals(this.itemType, ((RecycleDetailResponseBean) o).itemType)
                && AssistUtils.equals(this.tableType, ((RecycleDetailResponseBean) o).tableType)
                && AssistUtils.equals(this.deleteTime, ((RecycleDetailResponseBean) o).deleteTime)
                && AssistUtils.equals(this.id, ((RecycleDetailResponseBean) o).id)
                && AssistUtils.equals(this.itemId, ((RecycleDetailResponseBean) o).itemId)
                && AssistUtils.equals(this.itemShowName, ((RecycleDetailResponseBean) o).itemShowName)
                && AssistUtils.equals(this.creatorName, ((RecycleDetailResponseBean) o).creatorName)
                && AssistUtils.equals(this.creatorId, ((RecycleDetailResponseBean) o).creatorId)
                && AssistUtils.equals(this.deleterName, ((RecycleDetailResponseBean) o).deleterName)
                && AssistUtils.equals(this.position, ((RecycleDetailResponseBean) o).position)
                && AssistUtils.equals(this.engineType, ((RecycleDetailResponseBean) o).engineType);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, with itemType, tableType and
        // deleteTime autoboxed into the Object array.
        return AssistUtils.hashCode(new Object[]{id, itemId, itemShowName, itemType, tableType, creatorName,
                creatorId, deleterName, position, deleteTime, engineType});
    }

    @Override
    public RecycleDetailResponseBean clone() {
        // The setter order here differs from the field order, which has no effect because each
        // call sets one independent field. Every value is a primitive or an immutable String, so
        // the copy shares nothing mutable with the source.
        RecycleDetailResponseBean clone = new RecycleDetailResponseBean();
        clone.setId(this.id);
        clone.setItemId(this.itemId);
        clone.setItemShowName(this.itemShowName);
        clone.setItemType(this.itemType);
        clone.setCreatorName(this.creatorName);
        clone.setCreatorId(this.creatorId);
        clone.setDeleterName(this.deleterName);
        clone.setTableType(this.tableType);
        clone.setDeleteTime(this.deleteTime);
        clone.setPosition(this.position);
        clone.setEngineType(this.engineType);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
