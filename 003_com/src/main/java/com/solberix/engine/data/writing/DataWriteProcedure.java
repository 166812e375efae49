package com.solberix.engine.data.writing;

/**
 * A prepared write of a DataWriter.
 */
public interface DataWriteProcedure {
}
