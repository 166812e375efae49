package com.fr.dp.devwork.instance.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.devwork.work.param.ParamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks to run a work, or one of its jobs (with its upstream or downstream), of a version; a
 * retry names the run it repeats and may give new parameter values. Authority goes by the work.
 */
public class WorkExecuteDTO implements AuthEntity {

    private String workId;

    private String workVersion;

    private String jobId;

    private String sourceExecuteId;

    private List<ParamEntity> params = new ArrayList<>();

    @Override
    public String getAuthId() {
        return workId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkVersion() {
        return workVersion;
    }

    public void setWorkVersion(String workVersion) {
        this.workVersion = workVersion;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getSourceExecuteId() {
        return sourceExecuteId;
    }

    public void setSourceExecuteId(String sourceExecuteId) {
        this.sourceExecuteId = sourceExecuteId;
    }

    public List<ParamEntity> getParams() {
        return params;
    }

    public void setParams(List<ParamEntity> params) {
        this.params = params;
    }
}
