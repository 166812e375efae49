/*
 * Contract for registering notifiers by id, removing them, and sending notice content through a
 * registered notifier; getInstance fetches the implementing bean from the Spring context.
 */
package com.fr.dp.notification.services;

import com.fr.dp.context.SpringContext;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notification.domain.entities.NotifierEntity;

/**
 * 通知服务
 *
 * 注册通知器到缓存，在需要时通过通知器名称进行通知.
 *
 */
public interface CommonNotificationService {

    void notify(String notifierId, NoticeContent noticeContent);

    void registerNotifier(NotifierEntity notifierEntity);

    void unRegisterNotifier(String id);

    static CommonNotificationService getInstance() {
        return SpringContext.getBean(CommonNotificationService.class);
    }

}
