/*
 * Contract for a workbook: an id, a name and a parameter list, plus a graph of
 * coordinate-positioned component nodes joined by component lines, each readable directly or
 * through an expand variant.
 */
package com.fr.dp.devwork.work;

import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.param.DPParam;

import java.util.List;

public interface DPWorkBook {

	String getId();
	
	String getName();
	
	List<IComponentLine> getLines();
	
	List<IComponentLine> expandLines();

	List<ICoordinateComponent> getNodes();
	
	List<ICoordinateComponent> expandNodes();

	void setName(String name);
	
	void setLines(List<IComponentLine> lines);

	void setNodes(List<ICoordinateComponent> nodes);
	
	void setId(String id);

	List<DPParam> getParamList();

	void setParamList(List<DPParam> paramList);

}
