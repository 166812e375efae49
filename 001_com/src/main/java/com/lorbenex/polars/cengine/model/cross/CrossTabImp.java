/*
 * CrossTab that resolves each cell by passing the column and position of the x and y tree nodes to
 * CrossInfo, which holds the summaries. It keeps the two trees given at creation, and reports as
 * retained memory only its own instance size, measured once through ClassLayout.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;

import org.openjdk.jol.info.ClassLayout;

public class CrossTabImp implements CrossTab {
	private static final int INSTANCE_SIZE = ClassLayout.parseClass(CrossTabImp.class).instanceSize();
	private CrossInfo crossInfo;
	private DataModelTree yTree;
	private DataModelTree xTree;

	private CrossTabImp() {
	}

	@Override
	public double getSummary(int summaryIndex, DataModelTree xTree, DataModelTree yTree) {
		// The x node supplies the column side and the y node the row side of the lookup.
		return crossInfo.getSummary(summaryIndex, xTree.getColumn(), xTree.getPos(), yTree.getColumn(), yTree.getPos());
	}

	@Override
	public SummaryObject getSummaryObject(int summaryIndex, DataModelTree xTree, DataModelTree yTree) {
		return crossInfo.getSummaryObject(summaryIndex, xTree.getColumn(), xTree.getPos(), yTree.getColumn(), yTree.getPos());
	}

	@Override
	public DataModelTree getYTree() {
		return yTree;
	}

	@Override
	public DataModelTree getXTree() {
		return xTree;
	}

	@Override
	public void flush() {
		crossInfo.flush();
	}

	@Override
	public DataModel getOriginDataModel() {
		return crossInfo.getOriginDataModel();
	}

	private CrossTabImp(CrossInfo crossInfo, DataModelTree yTree, DataModelTree xTree) {
		this.crossInfo = crossInfo;
		this.yTree = yTree;
		this.xTree = xTree;
	}

	/**
	 * rowTree becomes the y tree and colTree the x tree, matching the constructor's (yTree, xTree)
	 * order.
	 */
	public static CrossTab create(CrossInfo crossInfo, DataModelTree rowTree, DataModelTree colTree) {
		return new CrossTabImp(crossInfo, rowTree, colTree);
	}

	@Override
	public long getRetainedSize() {
		// Only this object's own layout size is counted; the CrossInfo and trees it points to are
		// not added.
		return INSTANCE_SIZE;
	}

	@Override
	public CrossInfo getCrossInfo() {
		return crossInfo;
	}
}
