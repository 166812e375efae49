package com.solberix.impl.datamodel.operation.summary.object;

public class StringSummaryObject extends AbstractSummaryObject {
	/**
	 * This field is public and mutable; getString and getObject return its current value.
	 */
	public String string;

	public StringSummaryObject(String string) {
		this.string = string;
	}

	@Override
	public String getString() {
		return string;
	}

	@Override
	public Object getObject() {
		return string;
	}
}
