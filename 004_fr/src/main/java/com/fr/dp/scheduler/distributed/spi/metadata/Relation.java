package com.fr.dp.scheduler.distributed.spi.metadata;

import java.io.Serializable;

/**
 * A line between two jobs of a work: the downstream job runs when the upstream one ends in the
 * way the condition names (e.g. ON_SUCCESS).
 */
public class Relation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String from;

    private String to;

    private String condition;

    protected Relation() {
    }

    public Relation(String from, String to, String condition) {
        this.from = from;
        this.to = to;
        this.condition = condition;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return from + "->" + to + "(" + condition + ")";
    }
}
