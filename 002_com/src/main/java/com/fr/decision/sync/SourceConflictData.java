/*
 * Collects the ids of existing items from another source that the sync leaves unchanged; steps add
 * them to the returned set.
 */
package com.fr.decision.sync;

import java.util.HashSet;
import java.util.Set;

/**
 * 与其他来源(如手动创建)冲突而保留原样、不参与同步的数据id
 */
public class SourceConflictData {

    private final Set<String> ignoredIds = new HashSet<>();

    public SourceConflictData() {
    }

    public Set<String> getIgnoredIds() {
        return ignoredIds;
    }
}
