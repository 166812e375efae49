/*
 * Carries a publish request: the work to publish, the ids of sub-works to publish with it and a
 * description.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

import java.util.List;

public class WorkPublishDTO implements AuthEntity {
    private DataDevWorkDTO dataDevWork;
    //要一并发布的子任务id
    private List<String> subWorkIds;
    private String describe;


    public DataDevWorkDTO getDataDevWork() {
        return dataDevWork;
    }

    public void setDataDevWork(DataDevWorkDTO dataDevWork) {
        this.dataDevWork = dataDevWork;
    }

    public List<String> getSubWorkIds() {
        return subWorkIds;
    }

    public void setSubWorkIds(List<String> subWorkIds) {
        this.subWorkIds = subWorkIds;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @Override
    public String getAuthId() {
        // The authorization id comes from the wrapped work, so dataDevWork must be set before any
        // permission check; when it is null this call throws NullPointerException.
        return dataDevWork.getAuthId();
    }

}
