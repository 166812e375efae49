package com.solberix.engine.data.writing;

/**
 * What a commit publishes: a full table load, a source table load, or a relation (join cache).
 */
public enum CommitType {
    FULL,
    SOURCE,
    RELATION
}
