/*
 * Log entry tagged by a logType and handled polymorphically by Jackson: a "type" name is written
 * and, when reading back, picks TypeLogInfo, StepLogInfo or LoopStepLogInfo, falling back to
 * TypeLogInfo when the name is absent. Equality rests on logType alone, which the loop log merge
 * relies on for de-duplication.
 */
package com.fr.dp.monitor.log.message;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Objects;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = TypeLogInfo.class
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = TypeLogInfo.class, name = TypeLogInfo.TYPE),
        @JsonSubTypes.Type(value = StepLogInfo.class, name = "stepLogInfo"),
        @JsonSubTypes.Type(value = LoopStepLogInfo.class, name = LoopStepLogInfo.TYPE),
})
@JsonIgnoreProperties("type")
public class TypeLogInfo extends LogInfo {

    public static final String TYPE = "typeLogInfo";

    private String logType;

    public TypeLogInfo() {
    }

    public TypeLogInfo(String level, String content) {
        super(level, content);
    }

    public TypeLogInfo(String level, String content, String logType) {
        super(level, content);
        this.logType = logType;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    // Copies only content and level; logType, the equality key, stays as it was.
    public void override(LogInfo logInfo) {
        setContent(logInfo.getContent());
        setLevel(logInfo.getLevel());
    }

    public String getType() {
        return TYPE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() rather than instanceof, so a TypeLogInfo never equals a subclass instance
        // with the same logType.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TypeLogInfo that = (TypeLogInfo) o;
        return Objects.equals(logType, that.logType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(logType);
    }
}
