/*
 * Checked exception for a metadata merge conflict; every constructor forwards its arguments
 * unchanged to Exception, so callers must declare or catch it.
 */
package com.lorbenex.polars.core.meta;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataMergeConflictException extends Exception {
	private static final Logger LOGGER = LoggerFactory.getLogger(MetadataMergeConflictException.class);

	public MetadataMergeConflictException() {
		super();
	}

	public MetadataMergeConflictException(String message) {
		super(message);
	}

	public MetadataMergeConflictException(String message, Throwable cause) {
		super(message, cause);
	}

	public MetadataMergeConflictException(Throwable cause) {
		super(cause);
	}

	/**
	 * Passes the suppression and stack-trace flags straight to the Exception constructor.
	 */
	public MetadataMergeConflictException(String message, Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
