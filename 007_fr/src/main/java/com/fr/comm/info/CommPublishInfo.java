/*
 * Pairs a service domain with the servers that one publish produced, each described by a
 * CommServerInfo.
 */
package com.fr.comm.info;

import java.util.Collections;
import java.util.List;

/**
 * 一次发布的结果
 */
public class CommPublishInfo {

    private final String domain;
    private final List<CommServerInfo> infoList;

    public CommPublishInfo(String domain, List<CommServerInfo> infoList) {
        this.domain = domain;
        // Wraps the given list rather than copying it, so later changes the caller makes to it
        // stay visible; a null list throws NullPointerException.
        this.infoList = Collections.unmodifiableList(infoList);
    }

    public String getDomain() {
        return domain;
    }

    public List<CommServerInfo> getInfoList() {
        return infoList;
    }
}
