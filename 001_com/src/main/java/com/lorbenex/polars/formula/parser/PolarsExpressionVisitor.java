package com.lorbenex.polars.formula.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link PolarsExpressionParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface PolarsExpressionVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#standaloneExpression}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStandaloneExpression(PolarsExpressionParser.StandaloneExpressionContext ctx);

	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#expression}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpression(PolarsExpressionParser.ExpressionContext ctx);

	/**
	 * Visit a parse tree produced by the {@code logicalNot}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLogicalNot(PolarsExpressionParser.LogicalNotContext ctx);

	/**
	 * Visit a parse tree produced by the {@code predicated}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPredicated(PolarsExpressionParser.PredicatedContext ctx);

	/**
	 * Visit a parse tree produced by the {@code logicBinary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLogicBinary(PolarsExpressionParser.LogicBinaryContext ctx);

	/**
	 * Visit a parse tree produced by the {@code comparison}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitComparison(PolarsExpressionParser.ComparisonContext ctx);

	/**
	 * Visit a parse tree produced by the {@code valueExpressionDefault}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitValueExpressionDefault(PolarsExpressionParser.ValueExpressionDefaultContext ctx);

	/**
	 * Visit a parse tree produced by the {@code concatenation}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConcatenation(PolarsExpressionParser.ConcatenationContext ctx);

	/**
	 * Visit a parse tree produced by the {@code arithmeticBinary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArithmeticBinary(PolarsExpressionParser.ArithmeticBinaryContext ctx);

	/**
	 * Visit a parse tree produced by the {@code arithmeticUnary}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArithmeticUnary(PolarsExpressionParser.ArithmeticUnaryContext ctx);

	/**
	 * Visit a parse tree produced by the {@code nullLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNullLiteral(PolarsExpressionParser.NullLiteralContext ctx);

	/**
	 * Visit a parse tree produced by the {@code numericLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumericLiteral(PolarsExpressionParser.NumericLiteralContext ctx);

	/**
	 * Visit a parse tree produced by the {@code booleanLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBooleanLiteral(PolarsExpressionParser.BooleanLiteralContext ctx);

	/**
	 * Visit a parse tree produced by the {@code stringLiteral}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStringLiteral(PolarsExpressionParser.StringLiteralContext ctx);

	/**
	 * Visit a parse tree produced by the {@code columnNameReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitColumnNameReference(PolarsExpressionParser.ColumnNameReferenceContext ctx);

	/**
	 * Visit a parse tree produced by the {@code biColumnIdReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBiColumnIdReference(PolarsExpressionParser.BiColumnIdReferenceContext ctx);

	/**
	 * Visit a parse tree produced by the {@code lambdaArgsReference}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLambdaArgsReference(PolarsExpressionParser.LambdaArgsReferenceContext ctx);

	/**
	 * Visit a parse tree produced by the {@code arrayExpression}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrayExpression(PolarsExpressionParser.ArrayExpressionContext ctx);

	/**
	 * Visit a parse tree produced by the {@code functionCall}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunctionCall(PolarsExpressionParser.FunctionCallContext ctx);

	/**
	 * Visit a parse tree produced by the {@code bracketExpression}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBracketExpression(PolarsExpressionParser.BracketExpressionContext ctx);

	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#basicStringLiteral}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBasicStringLiteral(PolarsExpressionParser.BasicStringLiteralContext ctx);

	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#number}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumber(PolarsExpressionParser.NumberContext ctx);

	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#booleanValue}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBooleanValue(PolarsExpressionParser.BooleanValueContext ctx);

	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#columnIdRef}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitColumnIdRef(PolarsExpressionParser.ColumnIdRefContext ctx);

	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#lambdaArgsRef}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLambdaArgsRef(PolarsExpressionParser.LambdaArgsRefContext ctx);

	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#callFuncName}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCallFuncName(PolarsExpressionParser.CallFuncNameContext ctx);

	/**
	 * Visit a parse tree produced by the {@code bracesQuotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBracesQuotedIdentifier(PolarsExpressionParser.BracesQuotedIdentifierContext ctx);

	/**
	 * Visit a parse tree produced by the {@code unquotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnquotedIdentifier(PolarsExpressionParser.UnquotedIdentifierContext ctx);

	/**
	 * Visit a parse tree produced by the {@code backquotedIdentifier}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBackquotedIdentifier(PolarsExpressionParser.BackquotedIdentifierContext ctx);

	/**
	 * Visit a parse tree produced by {@link PolarsExpressionParser#comparisonOperator}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitComparisonOperator(PolarsExpressionParser.ComparisonOperatorContext ctx);
}
