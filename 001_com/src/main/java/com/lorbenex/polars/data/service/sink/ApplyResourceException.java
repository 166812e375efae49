/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.lorbenex.polars.data.service.sink;

public class ApplyResourceException extends RuntimeException {
	public ApplyResourceException(String message) {
		super(message);
	}
}
