/*
 * Environment check item that reports success unconditionally.
 */
package com.lorbenex.polars.safe;

public class TimestampItem implements EnvItem {

	@Override
	public String getItemName() {
		return "TimestampItem";
	}

	@Override
	public boolean ok() {
		return true;
	}
}
