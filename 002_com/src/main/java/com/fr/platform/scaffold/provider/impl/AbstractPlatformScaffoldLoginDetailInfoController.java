/*
 * Keeps one LoginDetailInfo per user id in a ConcurrentHashMap, choosing the latest record by
 * time, and holds it only in memory.
 */
package com.fr.platform.scaffold.provider.impl;

import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldLoginDetailInfoControllerProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在内存中保留每个用户最近一次的登录记录
 */
public class AbstractPlatformScaffoldLoginDetailInfoController implements PlatformScaffoldLoginDetailInfoControllerProvider {

    private final Map<String, LoginDetailInfo> latest = new ConcurrentHashMap<>();

    @Override
    public LoginDetailInfo findLatestByUserId(String userId) {
        return userId == null ? null : latest.get(userId);
    }

    @Override
    public void add(LoginDetailInfo loginDetailInfo) {
        // Records without a user id are dropped, since ConcurrentHashMap cannot hold null keys.
        if (loginDetailInfo.getUserId() == null) {
            return;
        }
        // The old entry is kept only when both times are set and the old time is strictly later.
        // On a null time or a tie, the new record wins. For example, adding 10:00 and then 09:00
        // keeps 10:00.
        latest.merge(loginDetailInfo.getUserId(), loginDetailInfo, (old, added) ->
                old.getTime() != null && added.getTime() != null && old.getTime().after(added.getTime()) ? old : added);
    }
}
