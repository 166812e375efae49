package com.fr.dp.service.work.domain.dataobject;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An entry of the IP black or white list: a single IP or a CIDR range, with a description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpInfo {

    private String ip;

    private String description;

    public IpInfo() {
    }

    public IpInfo(String ip, String description) {
        this.ip = ip;
        this.description = description;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
