package com.fr.stable.db.constant;

/**
 * A type stored in the database as an integer.
 */
public interface IntegerType {

    int toInteger();
}
