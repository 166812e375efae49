package com.solberix.impl.datamodel.operation.summary.object;

public class BooleanSummaryObject extends AbstractSummaryObject {
	private boolean b;

	public BooleanSummaryObject(boolean b) {
		this.b = b;
	}

	@Override
	public boolean getBoolean() {
		return b;
	}

	/**
	 * The flag is autoboxed here, so getObject never returns null.
	 */
	@Override
	public Object getObject() {
		return b;
	}
}
