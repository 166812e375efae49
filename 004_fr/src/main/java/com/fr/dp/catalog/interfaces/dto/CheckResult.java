/*
 * Outcome of a check: a status plus a type string naming the check.
 */
package com.fr.dp.catalog.interfaces.dto;

public interface CheckResult {

    Status getStatus();

    String getType();

    enum Status {
        SUCCESS, FAILED, WARNING;
    }
}
