package com.fr.dp.general.domain.entities.bean;

import java.util.List;

/**
 * A letter-case rule for tables created automatically, and the connections it applies to. A
 * connection belongs to at most one such rule.
 */
public class AutoCreateTableCaseBean {

    private CaseRule transformation = CaseRule.DEFAULT;

    private List<String> connections;

    public CaseRule getTransformation() {
        return transformation;
    }

    public void setTransformation(CaseRule transformation) {
        this.transformation = transformation;
    }

    public List<String> getConnections() {
        return connections;
    }

    public void setConnections(List<String> connections) {
        this.connections = connections;
    }
}
