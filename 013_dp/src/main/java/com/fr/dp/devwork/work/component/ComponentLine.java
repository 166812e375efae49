/*
 * Represents a directed edge between two components, stored as their ids plus a run condition. It
 * converts to and from a LineDto and builds a scheduler Relation from it. of and toDto round-trip
 * through the dto's value, and toDto puts this object itself into that value.
 */
package com.fr.dp.devwork.work.component;

import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.line.dto.LineDto;
import com.fr.dp.scheduler.distributed.spi.metadata.Relation;
import com.fr.dp.util.JsonUtil;

public class ComponentLine implements IComponentLine {

    String from;
    String to;
    String lineCondition;

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public void link(String from, String to) {
    }

    @Override
    public String getLineType() {
        return ComponentLineType.getInstance().type();
    }

    @Override
    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String getLineCondition() {
        // A null condition reads as "ON_SUCCESS", so a line saved without one still yields a
        // condition.
        return lineCondition == null ? "ON_SUCCESS" : lineCondition;
    }

    public void setLineCondition(String lineCondition) {
        this.lineCondition = lineCondition;
    }

    @Override
    public Relation buildRelation() {
        // Goes through the getter so the default applies, e.g. from "a", to "b" and no condition
        // give Relation("a", "b", "ON_SUCCESS").
        return new Relation(from, to, getLineCondition());
    }

    @SuppressWarnings("unchecked")
    public static ComponentLine of(LineDto lineDto) {
        // Serialises the dto's value to JSON and parses it back as a ComponentLine, so the value
        // may be a map or any object with matching properties.
        return JsonUtil.parseToObject(JsonUtil.toJsonString(lineDto.getValue()), ComponentLine.class);
    }

    @Override
    public LineDto toDto() {
        LineDto lineDto = new LineDto();
        lineDto.setLineType(getLineType());
        lineDto.setValue(this);
        return lineDto;
    }
}
