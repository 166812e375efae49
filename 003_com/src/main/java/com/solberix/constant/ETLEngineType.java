package com.solberix.constant;

/**
 * The engine an ETL analysis entity is computed with.
 */
public interface ETLEngineType {

    String getName();
}
