/*
 * Checked exception that carries only a message, used for data load failures.
 */
package com.fr.dp.datasource.exception;

public class FDLDataLoadException extends Exception {
    public FDLDataLoadException(String message){
        super(message);
    }
}
