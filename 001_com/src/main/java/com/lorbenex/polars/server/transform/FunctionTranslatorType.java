/*
 * Lists two function translator kinds, each carrying a lowercase string name returned by getName.
 */
package com.lorbenex.polars.server.transform;

public enum FunctionTranslatorType {

	DIRECT("direct"), DEFAULT("default");

	private final String name;
	
	FunctionTranslatorType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
