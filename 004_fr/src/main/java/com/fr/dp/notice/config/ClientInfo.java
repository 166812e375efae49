/*
 * Pairs a client type with the webhook URL that ClientNoticeChannel passes to the robot notice it
 * builds for that type.
 */
package com.fr.dp.notice.config;

import com.fr.dp.notice.ClientType;

public class ClientInfo {
    private ClientType clientType;

    private String webhookUrl;

    public ClientType getClientType() {
        return clientType;
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    public String getWebhookUrl() {
        return webhookUrl;
    }

    public void setWebhookUrl(String webhookUrl) {
        this.webhookUrl = webhookUrl;
    }
}
