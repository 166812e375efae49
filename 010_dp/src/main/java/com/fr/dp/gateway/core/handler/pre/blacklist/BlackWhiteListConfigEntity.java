/*
 * Configuration of the IP list check, built by Jackson from three properties. Its getters and
 * setters pass values straight through; the only normalisation is in the constructor.
 */
package com.fr.dp.gateway.core.handler.pre.blacklist;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * IP black and white lists (single IPs or CIDR ranges) and which of them is in force.
 */
public class BlackWhiteListConfigEntity implements HandlerConfigEntity {

    private List<String> blackList;
    private List<String> whiteList;
    private String checkType;

    @JsonCreator
    public BlackWhiteListConfigEntity(@JsonProperty("blackList") List<String> blackList,
                                      @JsonProperty("whiteList") List<String> whiteList,
                                      @JsonProperty("checkType") String checkType) {
        // A missing list becomes an empty list only here; the setters store whatever they are
        // given, so a null can still be set later.
        this.blackList = blackList == null ? new ArrayList<>() : blackList;
        this.whiteList = whiteList == null ? new ArrayList<>() : whiteList;
        // The check type is kept as given and not validated, so an unknown or missing value is
        // left for the code that reads it.
        this.checkType = checkType;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }
}
