/*
 * Applies per-user, per-client edit-lock rules on top of ItemLockStorageHandler. Returned entities
 * are seen from the caller's side: a caller who holds the resource, or has just acquired it, gets
 * a not-locked result, while a holder with another username or clientId is reported as is.
 * Ownership always means a match on both username and clientId. Reads through getItemLockStatus
 * take no lock, and lockResource checks again under the item lock, so when a claim loses a race
 * the stored state is read again and returned.
 */
package com.fr.dp.services.impl;

import com.solberix.utils.CompareUtils;
import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.services.ItemLockService;
import com.fr.dp.services.ItemLockStorageHandler;
import com.fr.dp.utils.ResourceLockBeanConvertUtils;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.Optional;

@Service
public class ResourceLockServiceImpl implements ItemLockService {

    @Autowired
    private ItemLockStorageHandler handler;

    @Override
    public ItemLockStatusEntity getAndTryLock(ItemLockStatusRequestEntity requestBean) {
        // Ordinary callers acquire without admin rights.
        return getAndTryLock(requestBean, false);
    }

    @Override
    public ItemLockStatusEntity getLockStatus(ItemLockStatusRequestEntity requestBean) {
        Optional<ItemLockStatusEntity> lockStatusOptional = handler.getItemLockStatus(requestBean.getResourceLockKey());
        if (lockStatusOptional.isPresent()) {
            ItemLockStatusEntity lockStatus = lockStatusOptional.get();
            // The caller's own lock reads as not locked, so only another user, or the same user on
            // another client, sees the resource as taken.
            if (CompareUtils.isEqual(requestBean.getUsername(), lockStatus.getLockedBy()) &&
                    CompareUtils.isEqual(requestBean.getClientId(), lockStatus.getClientId())) {
                return ItemLockStatusEntity.createNotLocked(requestBean.getResourceId(), requestBean.getResourceType());
            }
            return lockStatus;
        }
        // With no entry at all, the resource is reported as not locked.
        return ItemLockStatusEntity.createNotLocked(requestBean.getResourceId(), requestBean.getResourceType());
    }

    @Override
    public boolean unlock(ItemLockStatusRequestEntity requestBean) {
        Optional<ItemLockStatusEntity> lockStatusOptional = handler.getItemLockStatus(requestBean.getResourceLockKey());
        if (lockStatusOptional.isPresent()) {
            // Only the holder, matched on both username and clientId, may release; a mismatch
            // returns false and storage is not touched.
            if (CompareUtils.isEqual(lockStatusOptional.get().getLockedBy(), requestBean.getUsername()) &&
                    CompareUtils.isEqual(lockStatusOptional.get().getClientId(), requestBean.getClientId())) {
                handler.unlock(requestBean.getResourceLockKey());
                return true;
            }
            return false;
        }
        // A missing entry counts as already released.
        return true;
    }

    @Override
    public void unlockWithoutCheck(ItemLockStatusRequestEntity requestBean) {
        Optional<ItemLockStatusEntity> lockStatusOptional = handler.getItemLockStatus(requestBean.getResourceLockKey());
        if (lockStatusOptional.isPresent()) {
            // Releases whoever holds the entry, skipping the ownership check that unlock makes.
            handler.unlock(requestBean.getResourceLockKey());
        }
    }

    @Override
    public boolean unlockByManager(ItemLockStatusRequestEntity requestBean) {
        Optional<ItemLockStatusEntity> lockStatusOptional = handler.getItemLockStatus(requestBean.getResourceLockKey());
        if (lockStatusOptional.isPresent()) {
            // Forces the release; true is returned whether or not an entry existed.
            handler.unlockByManager(requestBean.getResourceLockKey());
        }
        return true;
    }

    @Override
    public ItemLockStatusEntity unlockAndEditorByManager(ItemLockStatusRequestEntity requestBean) {
        if (unlockByManager(requestBean)) {
            // Claims the lock with isAdmin true right after the forced release; another caller can
            // still claim it in between, in which case that holder's status is returned.
            return getAndTryLock(requestBean, true);
        }
        return ItemLockStatusEntity.createNotLocked(requestBean.getResourceId(), requestBean.getResourceType());
    }

    @Override
    public boolean saveChangedVersion(ItemLockStatusRequestEntity requestBean) {
        // The handler sets modified on the stored entry only if it is not already set; true is
        // returned even when no entry exists.
        handler.changeStatusVersion(requestBean.getResourceLockKey());
        return true;
    }

    @Override
    public ItemLockStatusEntity validateData(ItemLockStatusEntity entity, String clientId) {
        if (entity != null && entity.isLocked() && CompareUtils.isEqual(entity.getClientId(), clientId)) {
            // Only the locked flag differs in the copy; the entity passed in keeps its flags.
            ItemLockStatusEntity cloneEntity = entity.clone();
            cloneEntity.setLocked(false);
            return cloneEntity;
        }
        return entity;
    }

    /**
     * Reads the entry, then either reports an existing holder, reclaims an unlocked entry through
     * reLockStatus, or creates a new locked entry; isAdmin is used only by reLockStatus.
     */
    public ItemLockStatusEntity getAndTryLock(ItemLockStatusRequestEntity requestBean, boolean isAdmin) {
        Optional<ItemLockStatusEntity> lockStatusOptional = handler.getItemLockStatus(requestBean.getResourceLockKey());
        if (lockStatusOptional.isPresent()) {
            ItemLockStatusEntity lockStatus = lockStatusOptional.get();
            if (lockStatus.isLocked()) {
                // The caller already holds the lock, so it is shown as free to them with modified
                // cleared; these flags change only on the returned entity and nothing is written
                // back.
                if (CompareUtils.isEqual(requestBean.getUsername(), lockStatus.getLockedBy()) &&
                        CompareUtils.isEqual(requestBean.getClientId(), lockStatus.getClientId())) {
                    lockStatus.setLocked(false);
                    lockStatus.setModified(false);
                }
                // Held by another user or client: their status is returned so the caller sees who
                // has it.
                return lockStatus;
            }
            // The entry exists but is unlocked, so reLockStatus reuses this entity for the
            // requesting user and client instead of building a new one.
            ResourceLockBeanConvertUtils.reLockStatus(lockStatus, requestBean.getUsername(), requestBean.getClientId(), isAdmin);
            // lockResource fails if another caller locked the entry after the unlocked read above.
            boolean lockResult = handler.lockResource(requestBean.getResourceLockKey(), lockStatus);
            if (lockResult) {
                // Success is reported as not locked because the caller is now the holder; the flag
                // is cleared on a clone, not on lockStatus.
                ItemLockStatusEntity resultStatus = lockStatus.clone();
                resultStatus.setLocked(false);
                return resultStatus;
            }
            // Lost the race, so the entry as now stored is returned.
            return getResourceLockStatus(requestBean);
        }
        // No entry exists yet, so a new locked entry for this user, resource and client is offered
        // to storage.
        ItemLockStatusEntity status = ItemLockStatusEntity.createLocked(requestBean.getUsername(), requestBean.getResourceId(),
                requestBean.getResourceType(), requestBean.getClientId());
        if (handler.lockResource(requestBean.getResourceLockKey(), status)) {
            // The new holder gets a not-locked view of the resource.
            return ItemLockStatusEntity.createNotLocked(requestBean.getResourceId(), requestBean.getResourceType());
        }
        // Another caller created the entry first, so report whoever holds it now.
        return getResourceLockStatus(requestBean);
    }

    private ItemLockStatusEntity getResourceLockStatus(ItemLockStatusRequestEntity requestBean) {
        Optional<ItemLockStatusEntity> lockStatusOptional = handler.getItemLockStatus(requestBean.getResourceLockKey());
        // If the entry has disappeared since the failed claim, the resource is reported as not
        // locked.
        return lockStatusOptional.orElseGet(() -> ItemLockStatusEntity.createNotLocked(requestBean.getResourceId(), requestBean.getResourceType()));
    }

    @Override
    public void updateAliveTime(ItemLockStatusRequestEntity requestBean) {
        Optional<ItemLockStatusEntity> lockStatusOptional = handler.getItemLockStatus(requestBean.getResourceLockKey());
        if (lockStatusOptional.isPresent()) {
            ItemLockStatusEntity entity = lockStatusOptional.get();
            // Only the client holding a live lock may extend it; the username is not compared
            // here, and entries that are missing or unlocked are not refreshed.
            if (entity.isLocked() && StringUtils.equals(requestBean.getClientId(), entity.getClientId())) {
                handler.updateAliveTime(requestBean.getResourceLockKey());
            }
        }
    }

    @Override
    public void clearInvalidCache(long expirationTime) {
        // Passes the call straight to the handler, which decides whether a sweep runs.
        handler.clearInvalidCache(expirationTime);
    }

}
