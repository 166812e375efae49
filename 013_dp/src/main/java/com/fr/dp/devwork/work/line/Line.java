/*
 * Defines a directed connection from an upstream id to a downstream id that can be exported as a
 * DTO and have its ids remapped.
 */
package com.fr.dp.devwork.work.line;

import com.fr.dp.devwork.work.line.dto.LineDto;

import java.util.Map;

/**
 * @description 连接线，上游为{@code from}，下游为{@code to}
 */
public interface Line {

    String getFrom();

    String getTo();

    void setFrom(String from);

    void setTo(String to);

    void link(String from, String to);

    /**
     * 连接线类型
     */
    String getLineType();

    LineDto toDto();

    /**
     * Each end is replaced by its mapped id, and an end missing from idMap becomes null.
     */
    default void changeId(Map<String, String> idMap) {
        setFrom(idMap.get(getFrom()));
        setTo(idMap.get(getTo()));
    }
}
