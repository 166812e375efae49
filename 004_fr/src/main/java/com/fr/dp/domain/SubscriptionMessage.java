/*
 * Message bean for subscribe and unsubscribe requests, read by Jackson; pushId selects which
 * concrete WSRequestBean the data payload becomes.
 */
package com.fr.dp.domain;

import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

public class SubscriptionMessage {

    String pushId;
    /**
     * Declared as the abstract base. The annotations on setData map pushId "dp_dev_record" to
     * RecordRequestBean and "dp_dev_resource_lock" to ResourceLockRequestBean; any other pushId
     * has no subtype to map to. As an external property, pushId sits beside data in the JSON.
     */
    WSRequestBean data;

    String clientId;

	boolean subscription;                   // 订阅标记

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public WSRequestBean getData() {
        return data;
    }

    /**
     * 通过pushId来进行区分data类型
     * @param data data
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "pushId")
    @JsonSubTypes({@JsonSubTypes.Type(value = RecordRequestBean.class, name = "dp_dev_record"),
            @JsonSubTypes.Type(value = ResourceLockRequestBean.class, name = "dp_dev_resource_lock")})
    public void setData(WSRequestBean data) {
        this.data = data;
    }

	public boolean isSubscription() {
		return subscription;
	}

	public void setSubscription(boolean subscription) {
		this.subscription = subscription;
	}

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
