/*
 * Cross table interface that reads summaries by summary index for the cell where an x tree node
 * and a y tree node meet, and exposes both trees, the origin data model and the CrossInfo behind
 * them.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;

/**
 * 交叉表，根据行列值
 */
public interface CrossTab extends SortCrossTab {

	@Override
	double getSummary(int summaryIndex, DataModelTree xTree, DataModelTree yTree);

	@Override
	SummaryObject getSummaryObject(int summaryIndex, DataModelTree xTree, DataModelTree yTree);

	@Override
	DataModelTree getXTree();

	@Override
	DataModelTree getYTree();

	void flush();

	DataModel getOriginDataModel();

	CrossInfo getCrossInfo();
}
