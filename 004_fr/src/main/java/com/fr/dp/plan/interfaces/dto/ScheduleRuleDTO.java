/*
 * Common view of the two schedule rule kinds for JSON binding. The "type" property picks
 * TimeScheduleRuleDTO or EventScheduleRuleDTO, and input without a type id is read as a time rule.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.dp.schedule.ScheduleStatus;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Collection;

/**
 * The type id is read from "type" but ignored as a normal property, so subclasses need no setter
 * for it. Each getType returns the matching registered name.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = TimeScheduleRuleDTO.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = TimeScheduleRuleDTO.class, name = TimeScheduleRuleDTO.TYPE),
        @JsonSubTypes.Type(value = EventScheduleRuleDTO.class, name = EventScheduleRuleDTO.TYPE)
})
@JsonIgnoreProperties(value = {"type"})
public interface ScheduleRuleDTO {

    String getType();

    ScheduleStatus getStatus();

    String getId();

    void setId(String id);

    // Work ids the rule depends on, used only to build permission id lists and never written to
    // JSON.
    @JsonIgnore
    Collection<String> getAssociatedWorks();
}
