/*
 * Unchecked exception type declaring no members, so only a no-argument constructor.
 */
package com.lorbenex.polars.visual.exception;

public class SignatureCheckException extends RuntimeException {
}
