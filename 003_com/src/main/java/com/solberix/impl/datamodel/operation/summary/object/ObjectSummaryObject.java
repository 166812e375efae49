package com.solberix.impl.datamodel.operation.summary.object;

public class ObjectSummaryObject extends AbstractSummaryObject {
	/**
	 * This is a shared instance for a null result: getObject returns null and the typed getters
	 * throw.
	 */
	public static final ObjectSummaryObject NULL_RET = new ObjectSummaryObject(null);
	private final Object object;

	public ObjectSummaryObject(Object object) {
		this.object = object;
	}

	@Override
	public Object getObject() {
		return object;
	}

	@Override
	public <R> R accept(SummaryObjectVisitor<R> visitor) {
		return visitor.visitObjectSummary(this);
	}
}
