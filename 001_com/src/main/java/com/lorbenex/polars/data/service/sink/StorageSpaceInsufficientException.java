/*
 * Checked exception that carries only a message; both of SinkWriter's write methods declare it.
 */
package com.lorbenex.polars.data.service.sink;

public class StorageSpaceInsufficientException extends Exception {
	
	public StorageSpaceInsufficientException(String message) {
		super(message);
	}
	
}
