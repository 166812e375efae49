/*
 * Serializable identity of a table, exposed as a single string key.
 */
package com.solberix.api.model;

import java.io.Serializable;

public interface BITableKey extends Serializable {
    String getKey();
}
