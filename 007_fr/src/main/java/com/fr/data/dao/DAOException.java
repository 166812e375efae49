/*
 * Checked exception for failures of the object-table mapping.
 */
package com.fr.data.dao;

/**
 * A failure of the object-table mapping.
 */
public class DAOException extends Exception {

    private static final long serialVersionUID = 1L;

    public DAOException(String message) {
        super(message);
    }

    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
