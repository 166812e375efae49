/*
 * Collects the parts of a window dimension while the child parsers set them one at a time. build
 * then checks them and turns them into a Dimension through BaseDimensions. Each setter returns
 * this so that calls can be chained.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.window.WindowFunction;

import java.util.ArrayList;
import java.util.List;

public class WindowDimensionBuilder {
	private Type type;
	private String alias;
	private WindowFunction function;
	/**
	 * Starts as an empty list, so a call without a partition argument still passes a non-null list
	 * to build. A setter stores the given list itself.
	 */
	private List<Dimension> partitionBy = new ArrayList<Dimension>();
	private List<Order> orderBy = new ArrayList<Order>();
	/**
	 * Stays null unless a frame parser sets one.
	 */
	private Frame frame;
	/**
	 * Defaults to true. WindowFunctionNodeParserImpl overwrites it before any child parser runs,
	 * and WindowDimensionParser reads it to choose how partition dimensions are resolved.
	 */
	private boolean agg = true;
	
	public boolean isAgg() {
		return agg;
	}
	
	public WindowDimensionBuilder setAgg(boolean agg) {
		this.agg = agg;
		return this;
	}
	
	public WindowDimensionBuilder setType(Type type) {
		this.type = type;
		return this;
	}
	
	public WindowDimensionBuilder setAlias(String alias) {
		this.alias = alias;
		return this;
	}
	
	public WindowDimensionBuilder setFunction(WindowFunction function) {
		this.function = function;
		return this;
	}
	
	public WindowDimensionBuilder setPartitionBy(List<Dimension> partitionBy) {
		this.partitionBy = partitionBy;
		return this;
	}
	
	public WindowDimensionBuilder setOrderBy(List<Order> orderBy) {
		this.orderBy = orderBy;
		return this;
	}
	
	public WindowDimensionBuilder setFrame(Frame frame) {
		this.frame = frame;
		return this;
	}
	
	/**
	 * Function and type are required; alias and frame may still be null here.
	 */
	public Dimension build() {
		if (function == null) {
			throw new UnsupportedOperationException("window dimension has no function ! ");
		}
		if (type == null) {
			throw new UnsupportedOperationException("window dimension has no type ! ");
		}
		// With agg set, the window is built with false and then wrapped by windowAgg. Otherwise
		// the window is built with true and returned unwrapped.
		if (agg) {
			return BaseDimensions.windowAgg(BaseDimensions.window(function, partitionBy, orderBy, frame, false, type, alias));
		} else {
			return BaseDimensions.window(function, partitionBy, orderBy, frame, true, type, alias);
		}
	}
}
