/*
 * Builds a row frame for a window dimension from the function argument at this parser's index. An
 * array function with exactly two children gives the start and end bounds. A variable named
 * EMPTYLIST, matched case-sensitively here, gives unbounded preceding to unbounded following. Each
 * bound is read from a constant or a unary-minus node: a number becomes an offset preceding, the
 * current row, or an offset following, and the strings FIRST and LAST in any case become unbounded
 * bounds. Any other shape throws UnsupportedOperationException or falls back to the default
 * visitor.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.api.function.AnalysisFunctionManager;
import com.solberix.expression.impl.creator.OneOperatorFunction;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.AbstractFormulaNodeVisitor;
import com.solberix.impl.criterion.projection.window.frame.CurrentRowFrameSection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.frame.FrameDirection;
import com.solberix.impl.criterion.projection.window.frame.FrameSection;
import com.solberix.impl.criterion.projection.window.frame.FrameUnits;
import com.solberix.impl.criterion.projection.window.frame.OffsetFrameSection;
import com.solberix.impl.criterion.projection.window.frame.UnboundedFrameSection;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;

public class WindowFrameParser extends WindowFunctionNodeChildrenParser {
	/**
	 * Compared against the upper-cased constant, so first, First and FIRST all match. The field is
	 * public and not final, so changing it changes what matches.
	 */
	public static String FIRST = "FIRST";
	public static String LAST = "LAST";
	
	
	@Override
	public void parse(FunctionNode functionNode, DimensionFunctionNodeContext context,
					  WindowDimensionBuilder builder) {
		// Replaces any frame already on the builder.
		builder.setFrame(getFrame(functionNode.getChildrenNode(getIndex())));
	}
	
	
	private Frame getFrame(FormulaNode dimensionNode) {
		return dimensionNode.accept(new AbstractFormulaNodeVisitor<Frame>() {
			@Override
			public Frame visit(final FunctionNode functionNode) {
				// Only an array function is accepted; for example [-2, 0] gives rows from two
				// preceding to the current row.
				if (AnalysisFunctionManager.isArray(functionNode.getName())) {
					int childrenSize = functionNode.getChildrenSize();
					//从第几行到第几行
					if (childrenSize == 2) {
						FrameSection firstObject = getFrameSection(functionNode.getChildrenNode(0));
						FrameSection lastObject = getFrameSection(functionNode.getChildrenNode(1));
						// Units are always ROW; this parser never builds another FrameUnits value.
						return new Frame(FrameUnits.ROW, firstObject, lastObject);
					} else {
						throw new UnsupportedOperationException();
					}
				} else {
					throw new UnsupportedOperationException();
				}
			}
			
			@Override
			public Frame visit(VariableNode variableNode) {
				// Other variable names go to the base visitor's handling.
				if("EMPTYLIST".equals(variableNode.getName())){
					return new Frame(FrameUnits.ROW,new UnboundedFrameSection(FrameDirection.PRECEDING),
							new UnboundedFrameSection(FrameDirection.FOLLOWING));
				}else {
					return super.visit(variableNode);
				}
			}
		});
	}
	
	
	private FrameSection getFrameSection(final FormulaNode childrenNode) {
		return childrenNode.accept(new AbstractFormulaNodeVisitor<FrameSection>() {
			@Override
			public FrameSection visit(final ConstantNode constantNode) {
				Object constant = constantNode.getConstant();
				if (constant instanceof Number) {
					// intValue truncates fractional constants, so 1.7 becomes 1 following.
					int offset = ((Number) constant).intValue();
					// The sign picks the direction and the absolute value the distance: -3 gives 3
					// preceding, 0 the current row, and 2 gives 2 following.
					if (offset < 0) {
						//前n行
						return new OffsetFrameSection(-offset, FrameDirection.PRECEDING);
					} else if (offset == 0) {
						return new CurrentRowFrameSection();
					} else {
						//后n行
						return new OffsetFrameSection(offset, FrameDirection.FOLLOWING);
					}
					
				} else if (constant instanceof String) {
					// A string other than FIRST or LAST falls through to the exception below, as
					// does any constant that is neither a number nor a string.
					if (((String) constant).toUpperCase().equals(FIRST)) {
						return new UnboundedFrameSection(FrameDirection.PRECEDING);
					} else if (((String) constant).toUpperCase().equals(LAST)) {
						return new UnboundedFrameSection(FrameDirection.FOLLOWING);
					}
				}
				throw new UnsupportedOperationException("frame unsupport " + constant);
			}
			
			@Override
			public FrameSection visit(FunctionNode functionNode) {
				// Handles a minus sign parsed as an operator: -3 written this way arrives as
				// UMINUS applied to 3, and the positive constant is used directly as the preceding
				// distance.
				if (OneOperatorFunction.UMINUS.getName().equalsIgnoreCase(functionNode.getName())) {
					// The cast requires the operand to be a ConstantNode; any other operand node
					// type fails with ClassCastException.
					ConstantNode constantNode = (ConstantNode) functionNode.getChildrenNode(0);
					Object constant = constantNode.getConstant();
					if (constant instanceof Number) {
						//前n行
						return new OffsetFrameSection(((Number) constant).intValue(), FrameDirection.PRECEDING);
					}
				}
				// Reached for non-UMINUS functions and for UMINUS over a non-number constant.
				return super.visit(functionNode);
			}
		});
	}
}
