/*
 * Holds one resource's edit-lock state: whether it is locked, by whom, from which client, the
 * prior editor, the forced-unlock and modified flags, a network-alive timestamp and a status type.
 * The static factories build locked or unlocked snapshots, and ofCacheFull copies an entity and
 * marks the copy CACHE_FULL. Every constructor sets statusType to NORMAL, so the only shown ways
 * to reach another status are setStatusType and ofCacheFull. Equality covers every field, but the
 * hash leaves out netAliveUpdateTime.
 */
package com.fr.dp.domain;

import com.fr.stable.AssistUtils;

/**
 * Mutable bean with no synchronization; any caller holding a shared instance sees setter changes
 * directly.
 */
public class ItemLockStatusEntity {
    /**
     * item 锁状态 是否锁定
     */
    private boolean locked;
    /**
     * item 锁定人
     */
    private String lockedBy;
    /**
     * clientId
     */
    private String clientId;
    /**
     * resourceId
     */
    private String resourceId;
    /**
     * resourceType
     * see @ResourceType
     */
    private String resourceType;
    /**
     * 此record之前的编辑人
     */
    private String previousEditor;
    /**
     * 强制解锁
     */
    private boolean isForcedUnlock;

    /**
     * 修改
     */
    private boolean modified;
    /**
     * 网络存活更新时间
     */
    private long netAliveUpdateTime;

    /**
     * Not a constructor argument and reset to NORMAL by every constructor, so clone does not carry
     * it over.
     */
    private ItemLockStatusType statusType;

    /**
     * The no-arg form leaves the booleans false, the strings null and netAliveUpdateTime at 0; it
     * sets only the status to NORMAL.
     */
    public ItemLockStatusEntity() {
        statusType = ItemLockStatusType.NORMAL;
    }

    /**
     * The eight-argument form leaves netAliveUpdateTime at 0; createLocked and createNotLocked
     * both build through it.
     */
    public ItemLockStatusEntity(boolean locked,
                                String lockedBy,
                                String clientId,
                                String resourceId,
                                String resourceType,
                                String previousEditor,
                                boolean isForcedUnlock,
                                boolean modified) {
        this.locked = locked;
        this.lockedBy = lockedBy;
        this.clientId = clientId;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.previousEditor = previousEditor;
        this.isForcedUnlock = isForcedUnlock;
        this.modified = modified;
        this.statusType = ItemLockStatusType.NORMAL;
    }

    /**
     * @param locked            {@link ItemLockStatusEntity#locked}
     * @param lockedBy          {@link ItemLockStatusEntity#lockedBy}
     * @param clientId          {@link ItemLockStatusEntity#clientId}
     * @param resourceId        {@link ItemLockStatusEntity#resourceId}
     * @param resourceType      {@link ItemLockStatusEntity#resourceType}
     * @param previousEditor    {@link ItemLockStatusEntity#previousEditor}
     * @param isForcedUnlock    see {@link ItemLockStatusEntity#isForcedUnlock}
     * @param modified          see {@link ItemLockStatusEntity#modified}
     * @param netAliveUpdateTime see {@link ItemLockStatusEntity#netAliveUpdateTime}
     */
    public ItemLockStatusEntity(boolean locked,
                                String lockedBy,
                                String clientId,
                                String resourceId,
                                String resourceType,
                                String previousEditor,
                                boolean isForcedUnlock,
                                boolean modified,
                                long netAliveUpdateTime) {
        this.locked = locked;
        this.lockedBy = lockedBy;
        this.clientId = clientId;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.previousEditor = previousEditor;
        this.isForcedUnlock = isForcedUnlock;
        this.modified = modified;
        this.statusType = ItemLockStatusType.NORMAL;
        this.netAliveUpdateTime = netAliveUpdateTime;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getPreviousEditor() {
        return previousEditor;
    }

    public void setPreviousEditor(String previousEditor) {
        this.previousEditor = previousEditor;
    }

    public boolean isForcedUnlock() {
        return isForcedUnlock;
    }

    /**
     * The setter drops the "is" prefix of the field, so bean tools see a property named
     * forcedUnlock.
     */
    public void setForcedUnlock(boolean forcedUnlock) {
        isForcedUnlock = forcedUnlock;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Besides ofCacheFull, this is the only way to leave NORMAL; clone resets the status, so set
     * it again after copying.
     */
    public void setStatusType(ItemLockStatusType statusType) {
        this.statusType = statusType;
    }

    /**
     * @return netAliveUpdateTime see {@link ItemLockStatusEntity#netAliveUpdateTime}
     */
    public long getNetAliveUpdateTime() {
        return netAliveUpdateTime;
    }

    /**
     * @param netAliveUpdateTime see {@link ItemLockStatusEntity#netAliveUpdateTime}
     */
    public void setNetAliveUpdateTime(long netAliveUpdateTime) {
        this.netAliveUpdateTime = netAliveUpdateTime;
    }

    public ItemLockStatusType getStatusType() {
        return statusType;
    }

    /**
     * @param lockedBy          see {@link ItemLockStatusEntity#lockedBy}
     * @param resourceId        see {@link ItemLockStatusEntity#resourceId}
     * @param resourceType      see {@link ItemLockStatusEntity#resourceType}
     * @param clientId          see {@link ItemLockStatusEntity#clientId}
     * @return                  see {@link ItemLockStatusEntity}
     */
    public static ItemLockStatusEntity createLocked(String lockedBy,
                                                    String resourceId,
                                                    String resourceType,
                                                    String clientId) {
        // Locked snapshot with previousEditor null, forcedUnlock and modified false, and
        // netAliveUpdateTime 0. The argument order differs from the constructor: clientId comes
        // last here but third there.
        return new ItemLockStatusEntity(true, lockedBy, clientId, resourceId, resourceType, null, false, false);
    }

    /**
     * @param resourceId        see {@link ItemLockStatusEntity#resourceId}
     * @param resourceType      see {@link ItemLockStatusEntity#resourceType}
     * @return                  see {@link ItemLockStatusEntity}
     */
    public static ItemLockStatusEntity createNotLocked(String resourceId,
                                                       String resourceType) {
        // Unlocked snapshot with no owner and no client; only the resource identity is kept.
        return new ItemLockStatusEntity(false, null, null, resourceId, resourceType, null, false, false);
    }

    /**
     * Works on a copy, so this entity keeps its own status. Because clone resets statusType to
     * NORMAL, the copy's status is set to CACHE_FULL afterwards, whatever the original status was.
     */
    public ItemLockStatusEntity ofCacheFull() {
        ItemLockStatusEntity entity = this.clone();
        entity.setStatusType(ItemLockStatusType.CACHE_FULL);
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        // Compares all ten fields, so two entities for the same resource are unequal if they
        // differ only in their alive timestamp or their status.
        return o instanceof ItemLockStatusEntity
                && AssistUtils.equals(locked, ((ItemLockStatusEntity) o).locked)
                && AssistUtils.equals(lockedBy, ((ItemLockStatusEntity) o).lockedBy)
                && AssistUtils.equals(resourceId, ((ItemLockStatusEntity) o).resourceId)
                && AssistUtils.equals(resourceType, ((ItemLockStatusEntity) o).resourceType)
                && AssistUtils.equals(clientId, ((ItemLockStatusEntity) o).clientId)
                && AssistUtils.equals(previousEditor, ((ItemLockStatusEntity) o).previousEditor)
                && AssistUtils.equals(isForcedUnlock, ((ItemLockStatusEntity) o).isForcedUnlock)
                && AssistUtils.equals(modified, ((ItemLockStatusEntity) o).modified)
                && AssistUtils.equals(netAliveUpdateTime, ((ItemLockStatusEntity) o).netAliveUpdateTime)
                && AssistUtils.equals(statusType, ((ItemLockStatusEntity) o).statusType);
    }

    @Override
    public int hashCode() {
        // Hashes nine fields and leaves out netAliveUpdateTime. Equal objects still share a hash,
        // because equals checks a superset of these fields, but entities that differ only in that
        // timestamp collide.
        return AssistUtils.hashCode(locked,
                lockedBy,
                clientId,
                resourceId,
                resourceType,
                previousEditor,
                isForcedUnlock,
                modified,
                statusType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Builds a new entity through the constructor rather than super.clone, so no
     * CloneNotSupportedException can arise and Cloneable is not needed. String fields are shared
     * references, and statusType comes back as NORMAL instead of being copied.
     */
    @Override
    public ItemLockStatusEntity clone() {
        return new ItemLockStatusEntity(locked, lockedBy, clientId, resourceId, resourceType, previousEditor, isForcedUnlock,
                modified, netAliveUpdateTime);
    }

    /**
     * Package-private, so code outside com.fr.dp.domain can call getStatusType but cannot name the
     * returned type.
     */
    enum ItemLockStatusType {
        /**
         * status normal
         */
        NORMAL,
        /**
         * cache full
         */
        CACHE_FULL,
        /**
         * unknown status
         */
        UNKNOWN
    }
}
