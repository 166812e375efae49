/*
 * Stand-in for com.fr.swift.db.SwiftDatabase of the vendor's columnar log database engine (not served):
 * the databases the engine keeps its tables in. Only the decision-log database is named by the callers.
 */
package com.fr.swift.db;

public enum SwiftDatabase {

    DECISION_LOG
}
