/*
 * Carries what a create-tablespace command needs: the ids of the replica nodes, the leader id, the
 * expected replica count, the leader inactivity time and the space type, all fixed at
 * construction.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.model.TableSpaceDDLStatement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates a tablespace with its replica nodes, leader and leader inactivity time.
 */
public class CreateTableSpaceStatement extends TableSpaceDDLStatement {
    private final Set<String> nodes;
    private final String leaderId;
    private final int expectedReplicaCount;
    private final long maxleaderinactivitytime;
    private final SpaceType type;

    public CreateTableSpaceStatement(String tableSpace, Set<String> nodes, String leaderId, int expectedReplicaCount,
                                     int waitForTableSpaceTimeout, long maxleaderinactivitytime, SpaceType type) {
        super(tableSpace);
        // Copied into a new set and wrapped read-only, so later changes to the caller's set do not
        // reach the statement and callers of getNodes cannot change it; duplicate ids collapse
        // into one.
        this.nodes = Collections.unmodifiableSet(new HashSet<>(nodes));
        this.leaderId = leaderId;
        this.expectedReplicaCount = expectedReplicaCount;
        this.maxleaderinactivitytime = maxleaderinactivitytime;
        this.type = type;
    }

    public Set<String> getNodes() {
        return nodes;
    }

    public long getMaxleaderinactivitytime() {
        return maxleaderinactivitytime;
    }

    public SpaceType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints name, nodes, leader, replica count and type.
        return "CreateTableSpaceStatement{" + "tableSpace=" + tableSpace + ", nodes=" + nodes + ", leaderId="
                + leaderId + ", expectedReplicaCount=" + expectedReplicaCount + ", type=" + type + '}';
    }
}
