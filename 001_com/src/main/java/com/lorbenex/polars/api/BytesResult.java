/*
 * A Result holding a byte array with an empty description. ok always returns true.
 */
package com.lorbenex.polars.api;

public class BytesResult extends SuccessOptionalResult<byte[]> {

	public BytesResult(byte[] data) {
		super("", data);
	}

	@Override
	public String taskDesc() {
		return desc;
	}

	@Override
	public boolean ok() {
		return true;
	}

}
