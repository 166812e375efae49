/*
 * Groups aggregate channel indices, group channel indices and a Context in private fields.
 */
package com.lorbenex.polars.cengine.model.tree;

import com.lorbenex.polars.io.Context;

public class TreeContext {
	private int[] aggregateChannels;
	private int[] groupChannels;
	private Context context;
}
