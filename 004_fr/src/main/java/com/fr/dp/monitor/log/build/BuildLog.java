/*
 * Records the outcome of a build as a tree: each BuildLog holds a success flag, a message, a
 * timestamp and child logs keyed by node name in insertion order. A caller either adds a ready
 * child with subNodeMark or records a failed child with subNodeFail, which builds one through
 * Builder with the parent's id and then marks it failed. formatLog walks at most two levels below
 * the log to produce readable text, and toFailedString wraps it so that a formatting error yields
 * an empty string.
 */
package com.fr.dp.monitor.log.build;

import com.solberix.utils.CompareUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.MonitorLogInfo;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BuildLog implements MonitorLogInfo, Serializable {

    private String id;

    private String nodeName;

    private boolean success;

    private String message;

    private long timestampMark;

    /**
     * Keyed by node name, so a second child with the same name replaces the first while keeping
     * the first one's position in the LinkedHashMap.
     */
    private Map<String, BuildLog> subBuildMap;


    /**
     * Only the Builder calls this. Like the public no-arg constructor, it creates an empty
     * subBuildMap.
     */
    private BuildLog(String id) {
        this.id = id;
        this.subBuildMap = new LinkedHashMap<>();
    }

    /**
     * Unlike Builder.build, this leaves success at its default false, so a log made here reads as
     * failed until setSuccess or setBuildState is called.
     */
    public BuildLog() {
        this.subBuildMap = new LinkedHashMap<>();
    }

    public void subNodeFail(String nodeName, String message) {
        // The child shares this log's id; Builder.build makes it successful, and markFail on the
        // next line then flips it.
        BuildLog subFailLog = Builder.aBuildLog(getId()).withNodeName(nodeName).build();
        subFailLog.markFail(message);
        getSubBuildMap().put(nodeName, subFailLog);
    }

    public void subNodeMark(BuildLog subLog) {
        getSubBuildMap().put(subLog.getNodeName(), subLog);
    }

    //标记编译失败
    public void markFail(String message) {
        setSuccess(false);
        setMessage(message);
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * success becomes true only when CompareUtils.isEqual reports buildState equal to "SUCCESS";
     * every other state is stored as failure.
     */
    public void setBuildState(String buildState) {
        this.success = CompareUtils.isEqual(buildState, "SUCCESS");
    }

    public long getTimestampMark() {
        return timestampMark;
    }

    public void setTimestampMark(long timestampMark) {
        this.timestampMark = timestampMark;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, BuildLog> getSubBuildMap() {
        return subBuildMap;
    }

    public void setSubBuildMap(Map<String, BuildLog> subBuildMap) {
        this.subBuildMap = subBuildMap;
    }

    public String toFailedString() {
        try {
            return formatLog();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * Every child in subBuildMap gets the localized abnormal-node line, whatever its success flag,
     * and nothing below grandchildren is printed. Example: message "m", child "n1" with message
     * "x" and grandchild "g" without one give "m", the localized line for n1, "x", then "[g]",
     * joined by newlines.
     */
    public String formatLog() {
        StringBuilder stringBuilder = new StringBuilder();
        if (StringUtils.isNotEmpty(message)) {
            stringBuilder.append(message).append("\n");
        }
        for (BuildLog buildLog : subBuildMap.values()) {
            stringBuilder.append(InterProviderFactory.getProvider().getLocText("FDL_Common_Abnormal_Node", new String[]{buildLog.getNodeName()})).append("\n");
            if (StringUtils.isNotEmpty(buildLog.getMessage())) {
                stringBuilder.append(buildLog.getMessage()).append("\n");
            }
            for (BuildLog subBuild : buildLog.getSubBuildMap().values()) {
                stringBuilder.append(String.format("[%s]", subBuild.getNodeName()));
                if (StringUtils.isNotEmpty(subBuild.getMessage())) {
                    stringBuilder.append(subBuild.getMessage()).append("\n");
                } else {
                    stringBuilder.append("\n");
                }
            }
        }
        // Each appended part ends with a newline, so dropping the last character removes only the
        // trailing one; an empty builder is left alone.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    public static final class Builder {

        protected String id;
        private String nodeName;

        private Builder(String id) {
            this.id = id;
        }

        public static Builder aBuildLog(String id) {
            return new Builder(id);
        }

        public Builder withNodeName(String nodeName) {
            this.nodeName = nodeName;
            return this;
        }

        public BuildLog build() {
            BuildLog buildLog = new BuildLog(id);
            buildLog.setNodeName(nodeName);
            buildLog.setSuccess(true);
            return buildLog;
        }
    }
}
