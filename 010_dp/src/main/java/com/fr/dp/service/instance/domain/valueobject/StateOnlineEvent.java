/*
 * Online event for one API id. Applying it calls get on the cache for that id and ignores the
 * result, and toString embeds the JSON form of the event.
 */
package com.fr.dp.service.instance.domain.valueobject;

import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.util.JsonUtil;

public class StateOnlineEvent implements ApiStateChangeEvent {

    private String apiId;

    public StateOnlineEvent(String apiId) {
        this.apiId = apiId;
    }

    @Override
    public String getApiId() {
        return apiId;
    }

    @Override
    public void apply(ServiceWorkCache cache) {
        cache.get(getApiId());
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }


    @Override
    public String toString() {
        return String.format("[StateOnlineEvent: %s]", JsonUtil.toJsonString(this));
    }
}
