/*
 * Holds a work's export data: its name, check state, description, publish state, creation time and
 * published versions. Unknown JSON properties are ignored when reading. The creation time getter
 * never returns null: it falls back to the current time.
 */
package com.fr.dp.devwork.work.domain.entities.export;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * With ignoreUnknown set, Jackson skips any JSON property this class does not declare instead of
 * failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeExportInfo {
    private String workName;
    private CheckState checkState;
    private String describe;
    private PublishState publishState;
    private DPTime createTime;
    private List<PublishInfo> versions;

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public PublishState getPublishState() {
        return publishState;
    }

    public void setPublishState(PublishState publishState) {
        this.publishState = publishState;
    }

    public DPTime getCreateTime() {
        // When no time was set, a fresh DPTime.currentTime() is returned on each call and is not
        // stored, so the field stays null until setCreateTime is called.
        if(createTime == null) {
            return DPTime.currentTime();
        }
        return createTime;
    }

    public void setCreateTime(DPTime createTime) {
        this.createTime = createTime;
    }

    public List<PublishInfo> getVersions() {
        return versions;
    }

    public void setVersions(List<PublishInfo> versions) {
        this.versions = versions;
    }
}
