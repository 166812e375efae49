package com.fr.dp.monitor.statistic;

import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Statistics of one step of a run: its step id, its name (steps of one node share the part before the last
 * "/"), its type (input or output side) and its start and finish times as text. The subclass is
 * kept in the JSON form as a property of its own (also where it is a value of a map, as the
 * statistics of a run are stored), so stored statistics read back as what they were; untagged JSON
 * reads as {@link SimpleStatisticInfo}.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "statisticClass", defaultImpl = SimpleStatisticInfo.class)
@JsonSubTypes({@JsonSubTypes.Type(value = StatisticSyncInfo.class, name = "sync"),
        @JsonSubTypes.Type(value = LoopContainerStatisticInfo.class, name = "loop"),
        @JsonSubTypes.Type(value = SimpleStatisticInfo.class, name = "simple")})
public class StatisticInfo implements Serializable {

    private static final long serialVersionUID = -1839230498834920531L;

    private String stepId;

    private String statisticName;

    private String type;

    private String startTime;

    private String finishTime;

    public StatisticInfo() {
    }

    public StatisticInfo(String statisticName, String type, String startTime, String finishTime) {
        this.statisticName = statisticName;
        this.type = type;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    /**
     * The name of the subclass in the JSON form.
     */
    public String getStatisticClass() {
        return this instanceof StatisticSyncInfo ? "sync" : this instanceof LoopContainerStatisticInfo ? "loop" : "simple";
    }

    /**
     * The step (collector) the statistics belong to.
     */
    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getStatisticName() {
        return statisticName;
    }

    public void setStatisticName(String statisticName) {
        this.statisticName = statisticName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }
}
