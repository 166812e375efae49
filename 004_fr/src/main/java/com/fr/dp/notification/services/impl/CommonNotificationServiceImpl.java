/*
 * Keeps notifier entities in a named shared cache keyed by notifier id, and sends notice content
 * through them on demand. Registration and removal wrap each cache write in a named lock, while
 * notify reads the cache without locking. A notice goes out only when the stored notice entity has
 * notification switched on and its config enables DDL change events. An unknown id is logged as a
 * warning and otherwise ignored.
 */
package com.fr.dp.notification.services.impl;

import com.fr.collections.api.FineLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeEntity;
import com.fr.dp.notice.NoticeUtil;
import com.fr.dp.notification.domain.entities.NotifierEntity;
import com.fr.dp.notification.services.CommonNotificationService;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Service;

@Service
@DependsOn({"cacheServiceManager"})
public class CommonNotificationServiceImpl implements CommonNotificationService {

    // The cache is obtained in a field initializer, which calls the cache service manager;
    // DependsOn makes the cacheServiceManager bean initialize before this bean.
    private final FDLCache<String, NotifierEntity> notifierCache = FDLCacheServiceManager.getInstance()
            .getCacheService()
            .getCache("FDL_NOTIFICATION_NOTIFIER_CACHE", new TypeReference<NotifierEntity>() {
            });
    private final FineLock lock = DPLockService.SERVICE.getLock("FDL_NOTIFICATION_NOTIFIER_LOCK");

    @Override
    public void notify(String notifierId, NoticeContent noticeContent) {
        NotifierEntity notifierEntity = notifierCache.get(notifierId);
        if (notifierEntity == null) {
            DPLogger.getLogger().warn(String.format("Notifier %s not exist!", notifierId));
            return;
        }
        NoticeEntity noticeEntity = notifierEntity.getNoticeEntity();
        if (noticeEntity.isNotification() && noticeEntity.getNoticeConfig().isNotifyDDLChangeEvent()) {
            NoticeUtil.notice(noticeEntity, noticeContent);
        }
    }

    @Override
    public void registerNotifier(NotifierEntity notifierEntity) {
        // A null entity, or one without notice settings, is dropped without a log, so notify never
        // meets a notifier whose notice entity is missing.
        if (notifierEntity == null || notifierEntity.getNoticeEntity() == null) {
            return;
        }
        lock.lock();
        try {
            notifierCache.set(notifierEntity.getId(), notifierEntity);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unRegisterNotifier(String id) {
        lock.lock();
        try {
            notifierCache.del(new String[]{id});
        } finally {
            lock.unlock();
        }
    }
}
