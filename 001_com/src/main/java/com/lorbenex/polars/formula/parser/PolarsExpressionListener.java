package com.lorbenex.polars.formula.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link PolarsExpressionParser}.
 */
public interface PolarsExpressionListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#standaloneExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStandaloneExpression(PolarsExpressionParser.StandaloneExpressionContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#standaloneExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStandaloneExpression(PolarsExpressionParser.StandaloneExpressionContext ctx);

	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#expression}.
	 *
	 * @param ctx the parse tree
	 */
	void enterExpression(PolarsExpressionParser.ExpressionContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#expression}.
	 *
	 * @param ctx the parse tree
	 */
	void exitExpression(PolarsExpressionParser.ExpressionContext ctx);

	/**
	 * Enter a parse tree produced by the {@code logicalNot}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterLogicalNot(PolarsExpressionParser.LogicalNotContext ctx);

	/**
	 * Exit a parse tree produced by the {@code logicalNot}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitLogicalNot(PolarsExpressionParser.LogicalNotContext ctx);

	/**
	 * Enter a parse tree produced by the {@code predicated}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterPredicated(PolarsExpressionParser.PredicatedContext ctx);

	/**
	 * Exit a parse tree produced by the {@code predicated}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitPredicated(PolarsExpressionParser.PredicatedContext ctx);

	/**
	 * Enter a parse tree produced by the {@code logicBinary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterLogicBinary(PolarsExpressionParser.LogicBinaryContext ctx);

	/**
	 * Exit a parse tree produced by the {@code logicBinary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitLogicBinary(PolarsExpressionParser.LogicBinaryContext ctx);

	/**
	 * Enter a parse tree produced by the {@code comparison}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterComparison(PolarsExpressionParser.ComparisonContext ctx);

	/**
	 * Exit a parse tree produced by the {@code comparison}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitComparison(PolarsExpressionParser.ComparisonContext ctx);

	/**
	 * Enter a parse tree produced by the {@code valueExpressionDefault}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterValueExpressionDefault(PolarsExpressionParser.ValueExpressionDefaultContext ctx);

	/**
	 * Exit a parse tree produced by the {@code valueExpressionDefault}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitValueExpressionDefault(PolarsExpressionParser.ValueExpressionDefaultContext ctx);

	/**
	 * Enter a parse tree produced by the {@code concatenation}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterConcatenation(PolarsExpressionParser.ConcatenationContext ctx);

	/**
	 * Exit a parse tree produced by the {@code concatenation}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitConcatenation(PolarsExpressionParser.ConcatenationContext ctx);

	/**
	 * Enter a parse tree produced by the {@code arithmeticBinary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterArithmeticBinary(PolarsExpressionParser.ArithmeticBinaryContext ctx);

	/**
	 * Exit a parse tree produced by the {@code arithmeticBinary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitArithmeticBinary(PolarsExpressionParser.ArithmeticBinaryContext ctx);

	/**
	 * Enter a parse tree produced by the {@code arithmeticUnary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterArithmeticUnary(PolarsExpressionParser.ArithmeticUnaryContext ctx);

	/**
	 * Exit a parse tree produced by the {@code arithmeticUnary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitArithmeticUnary(PolarsExpressionParser.ArithmeticUnaryContext ctx);

	/**
	 * Enter a parse tree produced by the {@code nullLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterNullLiteral(PolarsExpressionParser.NullLiteralContext ctx);

	/**
	 * Exit a parse tree produced by the {@code nullLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitNullLiteral(PolarsExpressionParser.NullLiteralContext ctx);

	/**
	 * Enter a parse tree produced by the {@code numericLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterNumericLiteral(PolarsExpressionParser.NumericLiteralContext ctx);

	/**
	 * Exit a parse tree produced by the {@code numericLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitNumericLiteral(PolarsExpressionParser.NumericLiteralContext ctx);

	/**
	 * Enter a parse tree produced by the {@code booleanLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterBooleanLiteral(PolarsExpressionParser.BooleanLiteralContext ctx);

	/**
	 * Exit a parse tree produced by the {@code booleanLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitBooleanLiteral(PolarsExpressionParser.BooleanLiteralContext ctx);

	/**
	 * Enter a parse tree produced by the {@code stringLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterStringLiteral(PolarsExpressionParser.StringLiteralContext ctx);

	/**
	 * Exit a parse tree produced by the {@code stringLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitStringLiteral(PolarsExpressionParser.StringLiteralContext ctx);

	/**
	 * Enter a parse tree produced by the {@code columnNameReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterColumnNameReference(PolarsExpressionParser.ColumnNameReferenceContext ctx);

	/**
	 * Exit a parse tree produced by the {@code columnNameReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitColumnNameReference(PolarsExpressionParser.ColumnNameReferenceContext ctx);

	/**
	 * Enter a parse tree produced by the {@code biColumnIdReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterBiColumnIdReference(PolarsExpressionParser.BiColumnIdReferenceContext ctx);

	/**
	 * Exit a parse tree produced by the {@code biColumnIdReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitBiColumnIdReference(PolarsExpressionParser.BiColumnIdReferenceContext ctx);

	/**
	 * Enter a parse tree produced by the {@code lambdaArgsReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterLambdaArgsReference(PolarsExpressionParser.LambdaArgsReferenceContext ctx);

	/**
	 * Exit a parse tree produced by the {@code lambdaArgsReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitLambdaArgsReference(PolarsExpressionParser.LambdaArgsReferenceContext ctx);

	/**
	 * Enter a parse tree produced by the {@code arrayExpression}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterArrayExpression(PolarsExpressionParser.ArrayExpressionContext ctx);

	/**
	 * Exit a parse tree produced by the {@code arrayExpression}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitArrayExpression(PolarsExpressionParser.ArrayExpressionContext ctx);

	/**
	 * Enter a parse tree produced by the {@code functionCall}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterFunctionCall(PolarsExpressionParser.FunctionCallContext ctx);

	/**
	 * Exit a parse tree produced by the {@code functionCall}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitFunctionCall(PolarsExpressionParser.FunctionCallContext ctx);

	/**
	 * Enter a parse tree produced by the {@code bracketExpression}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterBracketExpression(PolarsExpressionParser.BracketExpressionContext ctx);

	/**
	 * Exit a parse tree produced by the {@code bracketExpression}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitBracketExpression(PolarsExpressionParser.BracketExpressionContext ctx);

	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#basicStringLiteral}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBasicStringLiteral(PolarsExpressionParser.BasicStringLiteralContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#basicStringLiteral}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBasicStringLiteral(PolarsExpressionParser.BasicStringLiteralContext ctx);

	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#number}.
	 *
	 * @param ctx the parse tree
	 */
	void enterNumber(PolarsExpressionParser.NumberContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#number}.
	 *
	 * @param ctx the parse tree
	 */
	void exitNumber(PolarsExpressionParser.NumberContext ctx);

	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#booleanValue}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBooleanValue(PolarsExpressionParser.BooleanValueContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#booleanValue}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBooleanValue(PolarsExpressionParser.BooleanValueContext ctx);

	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#columnIdRef}.
	 *
	 * @param ctx the parse tree
	 */
	void enterColumnIdRef(PolarsExpressionParser.ColumnIdRefContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#columnIdRef}.
	 *
	 * @param ctx the parse tree
	 */
	void exitColumnIdRef(PolarsExpressionParser.ColumnIdRefContext ctx);

	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#lambdaArgsRef}.
	 *
	 * @param ctx the parse tree
	 */
	void enterLambdaArgsRef(PolarsExpressionParser.LambdaArgsRefContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#lambdaArgsRef}.
	 *
	 * @param ctx the parse tree
	 */
	void exitLambdaArgsRef(PolarsExpressionParser.LambdaArgsRefContext ctx);

	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#callFuncName}.
	 *
	 * @param ctx the parse tree
	 */
	void enterCallFuncName(PolarsExpressionParser.CallFuncNameContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#callFuncName}.
	 *
	 * @param ctx the parse tree
	 */
	void exitCallFuncName(PolarsExpressionParser.CallFuncNameContext ctx);

	/**
	 * Enter a parse tree produced by the {@code bracesQuotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterBracesQuotedIdentifier(PolarsExpressionParser.BracesQuotedIdentifierContext ctx);

	/**
	 * Exit a parse tree produced by the {@code bracesQuotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitBracesQuotedIdentifier(PolarsExpressionParser.BracesQuotedIdentifierContext ctx);

	/**
	 * Enter a parse tree produced by the {@code unquotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterUnquotedIdentifier(PolarsExpressionParser.UnquotedIdentifierContext ctx);

	/**
	 * Exit a parse tree produced by the {@code unquotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitUnquotedIdentifier(PolarsExpressionParser.UnquotedIdentifierContext ctx);

	/**
	 * Enter a parse tree produced by the {@code backquotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterBackquotedIdentifier(PolarsExpressionParser.BackquotedIdentifierContext ctx);

	/**
	 * Exit a parse tree produced by the {@code backquotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitBackquotedIdentifier(PolarsExpressionParser.BackquotedIdentifierContext ctx);

	/**
	 * Enter a parse tree produced by {@link PolarsExpressionParser#comparisonOperator}.
	 *
	 * @param ctx the parse tree
	 */
	void enterComparisonOperator(PolarsExpressionParser.ComparisonOperatorContext ctx);

	/**
	 * Exit a parse tree produced by {@link PolarsExpressionParser#comparisonOperator}.
	 *
	 * @param ctx the parse tree
	 */
	void exitComparisonOperator(PolarsExpressionParser.ComparisonOperatorContext ctx);
}
