package com.fr.general.data;

/**
 * A condition on the rows of a data model (e.g. a column compared with a value).
 */
public interface Condition {
}
