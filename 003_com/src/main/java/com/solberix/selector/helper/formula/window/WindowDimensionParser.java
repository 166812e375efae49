/*
 * Fills the builder's partition list from the function argument at this parser's index. A visitor
 * matches the argument's node kind. A variable named EMPTYLIST, in any letter case, gives an empty
 * list. A function that AnalysisFunctionManager reports as an array is flattened child by child.
 * Any other variable or function gives the dimensions for that single node. The builder's agg flag
 * decides how each node becomes dimensions: aggregate nodes go through
 * WindowParserHelper.getAggDimensions, and other nodes go through SpecialFormulaNodeParser or the
 * context's params.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.api.function.AnalysisFunctionManager;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.AbstractFormulaNodeVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.helper.formula.SpecialFormulaNodeParser;
import com.solberix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WindowDimensionParser extends WindowFunctionNodeChildrenParser {
	
	/**
	 * Created once per parser instance and shared by every call on it.
	 */
	private final WindowParserHelper helper = new WindowParserHelper();
	
	@Override
	public void parse(FunctionNode functionNode, DimensionFunctionNodeContext context, WindowDimensionBuilder builder) {
		// getIndex throws if setIndex was never called, so this parser must run inside
		// WindowFunctionNodeParserImpl or get an index some other way.
		FormulaNode dimensionNode = functionNode.getChildrenNode(getIndex());
		// Reads agg from the builder, so the flag must be set before this runs.
		List<Dimension> dimensionList = getDimensionList(dimensionNode, context, builder.isAgg());
		builder.setPartitionBy(dimensionList);
	}
	
	private List<Dimension> getDimensionList(FormulaNode dimensionNode, final DimensionFunctionNodeContext context,
											 final boolean agg) {
		
		return dimensionNode.accept(new AbstractFormulaNodeVisitor<List<Dimension>>() {
			@Override
			public List<Dimension> visit(VariableNode variableNode) {
				// Returns a new mutable list rather than the singletonList used below.
				if ("EMPTYLIST".equalsIgnoreCase(variableNode.getName())) {
					return new ArrayList<Dimension>();
				}
				
				if (agg) {
					return helper.getAggDimensions(variableNode, context);
				} else {
					// In the non-aggregate case a variable is looked up by name in the context
					// params, which gives a one-element list.
					return Collections.singletonList(context.getParams().get(variableNode.getName()));
				}
			}
			
			@Override
			public List<Dimension> visit(FunctionNode functionNode) {
				// For an array of three children with agg set, each child may add several
				// dimensions, so the result can be longer than three; without agg it has exactly
				// three, one per child.
				if (AnalysisFunctionManager.isArray(functionNode.getName())) {
					int childrenSize = functionNode.getChildrenSize();
					ListBuilder<Dimension> builder = new ListBuilder<Dimension>();
					for (int i = 0; i < childrenSize; i++) {
						FormulaNode childrenNode = functionNode.getChildrenNode(i);
						if (agg) {
							builder.addAll(helper.getAggDimensions(childrenNode, context));
						} else {
							Dimension dimension = new SpecialFormulaNodeParser(childrenNode, context).parse();
							builder.add(dimension);
						}
					}
					return builder.build();
				}
				
				// A single non-array function is treated like one array element.
				if (agg) {
					return helper.getAggDimensions(functionNode, context);
				} else {
					Dimension dimension = new SpecialFormulaNodeParser(functionNode, context).parse();
					return Collections.singletonList(dimension);
				}
			}
		});
	}
	
}
