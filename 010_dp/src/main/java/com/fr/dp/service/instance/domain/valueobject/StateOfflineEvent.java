/*
 * Offline event: reuses the online event's API id handling but, when applied, invalidates the
 * cache entry for that id instead of reading it.
 */
package com.fr.dp.service.instance.domain.valueobject;

import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.util.JsonUtil;

public class StateOfflineEvent extends StateOnlineEvent {

    public StateOfflineEvent(String apiId) {
        super(apiId);
    }

    @Override
    public void apply(ServiceWorkCache cache) {
        cache.invalidate(getApiId());
    }

    @Override
    public String toString() {
        return String.format("[StateOfflineEvent: %s]", JsonUtil.toJsonString(this));
    }
}
