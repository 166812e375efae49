/*
 * Carries the ids of missing fields without a message; the list reference is stored as given, so
 * later changes by the caller show through.
 */
package com.solberix.exception;

import java.util.List;

public class WindowFieldAbsentException extends RuntimeException {

    private final List<String> absentFieldsId;

    public WindowFieldAbsentException(List<String> absentFieldsId) {
        this.absentFieldsId = absentFieldsId;
    }

    public List<String> getAbsentFieldsId() {
        return absentFieldsId;
    }
}
