/*
 * Dispatches one JSqlParser expression node to a typed handler chosen by reflection, passing a
 * caller-supplied context through and returning the handler's result. process lets the node accept
 * a throwaway MethodGetter, whose visit overload for the node's runtime type records a fixed name.
 * That name is looked up in a map of Method objects built once from this class, and the found
 * method is invoked on the current instance with the node and the context. Subclasses implement
 * one abstract visit method per node kind, and the recorded name must have a matching entry or
 * process throws. Only the outermost node decides the dispatch, because the getter's overloads
 * never descend into child expressions.
 */
package com.lorbenex.polars.block.sql.visitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.ArrayExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.CollateExpression;
import net.sf.jsqlparser.expression.DateTimeLiteralExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.expression.ExtractExpression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.HexValue;
import net.sf.jsqlparser.expression.IntervalExpression;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.JsonExpression;
import net.sf.jsqlparser.expression.KeepExpression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.MySQLGroupConcat;
import net.sf.jsqlparser.expression.NextValExpression;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.NumericBind;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.OracleHint;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.RowConstructor;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeKeyExpression;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.UserVariable;
import net.sf.jsqlparser.expression.ValueListExpression;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseAnd;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseLeftShift;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseOr;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseRightShift;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseXor;
import net.sf.jsqlparser.expression.operators.arithmetic.Concat;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.IntegerDivision;
import net.sf.jsqlparser.expression.operators.arithmetic.Modulo;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.FullTextSearch;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsBooleanExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.JsonOperator;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.Matches;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.RegExpMatchOperator;
import net.sf.jsqlparser.expression.operators.relational.RegExpMySQLOperator;
import net.sf.jsqlparser.expression.operators.relational.SimilarToExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.SubSelect;

/**
 * 对单个表达式的访问
 *
 * @param <R> 返回类型
 * @param <C> 上下文类型：用于上下文传递
 */
public abstract class AbstractExpressionVisitor<R, C> {
    /**
     * Built once during class initialisation and shared, read-only, by every subclass and
     * instance. It is keyed by the names a MethodGetter records. Because the Method values are
     * invoked with this as the receiver, the subclass override is what runs, even though the
     * lookup was made on the abstract class.
     */
    private static final Map<String, Method> methods = Utils.findVisitMethods(AbstractExpressionVisitor.class);

    /**
     * Dispatch happens in two steps: accept only discovers the concrete type, then the reflective
     * call does the work. For a + b, the Addition node calls visit(Addition) on the getter, which
     * records "Addition". The lookup returns the handler paired with that name, visitAddition by
     * the naming used throughout this class, and it is invoked as visitAddition(addition,
     * context). The context is passed on unchanged. The cast to R is unchecked, so a handler
     * returning the wrong type fails only where the caller uses the result.
     */
    public final R process(Expression expression, C context) {
        // A new getter per call holds the one name this call needs, so a handler that calls
        // process on a child expression works with its own getter.
        MethodGetter methodGetter = new MethodGetter();
        // accept calls the single visit overload that matches the node's runtime type; a null
        // expression throws NullPointerException here, before any lookup.
        expression.accept(methodGetter);
        // The name is read only after accept has returned, once the getter has recorded it.
        Method method = methods.get(methodGetter.getMethodName());
        // Reached when the recorded name has no entry, for example when a node kind has a name in
        // the getter but no matching visit method on this class; the message carries this class
        // name and the missing name.
        if (method == null) {
            throw new RuntimeException(String.format("找不到方法 %s#%s", AbstractExpressionVisitor.class.getName(), methodGetter.getMethodName()));
        }
        try {
            // The node is passed to a handler whose parameter is the concrete type named by the
            // key, which fits because that name came from the same node's accept call. invoke
            // checks the Method's declared parameter types, so a node that did not fit would raise
            // IllegalArgumentException, which is not caught here.
            return (R) method.invoke(this, expression, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // An exception thrown inside a handler arrives wrapped in InvocationTargetException.
            // unwrapReflectiveException hands back something that is thrown here without a throws
            // clause, so its result has to be an unchecked exception or an error.
            throw Utils.unwrapReflectiveException(e);
        }

    }

    // ************** JSQL表达式 **************

    public abstract R visitBitwiseRightShift(BitwiseRightShift bitwiseRightShift, C context);

    /**
     * Each abstract method in this block handles one node kind. The part of its name after visit
     * matches the string the getter records for that kind, and it receives the concrete node plus
     * the context given to process. A subclass must implement every one of them, including kinds
     * it has no use for.
     */
    public abstract R visitBitwiseLeftShift(BitwiseLeftShift bitwiseLeftShift, C context);

    public abstract R visitNullValue(NullValue nullValue, C context);

    /**
     * All function calls share this one handler; telling them apart by name or arguments is up to
     * the implementation.
     */
    public abstract R visitFunction(Function function, C context);

    public abstract R visitSignedExpression(SignedExpression signedExpression, C context);

    /**
     * Bind parameters come as JdbcParameter for ? and JdbcNamedParameter for :name, each with its
     * own handler.
     */
    public abstract R visitJdbcParameter(JdbcParameter jdbcParameter, C context);

    public abstract R visitJdbcNamedParameter(JdbcNamedParameter jdbcNamedParameter, C context);

    public abstract R visitDoubleValue(DoubleValue doubleValue, C context);

    public abstract R visitLongValue(LongValue longValue, C context);

    public abstract R visitHexValue(HexValue hexValue, C context);

    public abstract R visitDateValue(DateValue dateValue, C context);

    public abstract R visitTimeValue(TimeValue timeValue, C context);

    public abstract R visitTimestampValue(TimestampValue timestampValue, C context);

    /**
     * A parenthesised expression is a node kind of its own, so this handler gets the wrapper, not
     * its content; reaching the inner expression takes another call to process.
     */
    public abstract R visitParenthesis(Parenthesis parenthesis, C context);

    public abstract R visitStringValue(StringValue stringValue, C context);

    public abstract R visitAddition(Addition addition, C context);

    public abstract R visitDivision(Division division, C context);

    public abstract R visitIntegerDivision(IntegerDivision division, C context);

    public abstract R visitMultiplication(Multiplication multiplication, C context);

    public abstract R visitSubtraction(Subtraction subtraction, C context);

    /**
     * Composite nodes are dispatched only as a whole. For a = 1 AND b = 2 this handler receives
     * the AndExpression, and the two EqualsTo sides reach visitEqualsTo only if the handler passes
     * them to process.
     */
    public abstract R visitAndExpression(AndExpression andExpression, C context);

    public abstract R visitOrExpression(OrExpression orExpression, C context);

    public abstract R visitBetween(Between between, C context);

    public abstract R visitEqualsTo(EqualsTo equalsTo, C context);

    public abstract R visitGreaterThan(GreaterThan greaterThan, C context);

    public abstract R visitGreaterThanEquals(GreaterThanEquals greaterThanEquals, C context);

    public abstract R visitInExpression(InExpression inExpression, C context);

    public abstract R visitFullTextSearch(FullTextSearch fullTextSearch, C context);

    public abstract R visitIsNullExpression(IsNullExpression isNullExpression, C context);

    public abstract R visitIsBooleanExpression(IsBooleanExpression isBooleanExpression, C context);

    public abstract R visitLikeExpression(LikeExpression likeExpression, C context);

    public abstract R visitMinorThan(MinorThan minorThan, C context);

    public abstract R visitMinorThanEquals(MinorThanEquals minorThanEquals, C context);

    public abstract R visitNotEqualsTo(NotEqualsTo notEqualsTo, C context);

    public abstract R visitColumn(Column tableColumn, C context);

    /**
     * A subquery in expression position comes here; the same SubSelect type in a FROM clause goes
     * through AbstractFromItemVisitor's own getter instead.
     */
    public abstract R visitSubSelect(SubSelect subSelect, C context);

    public abstract R visitCaseExpression(CaseExpression caseExpression, C context);

    /**
     * WhenClause is itself an expression node, so a CaseExpression handler that passes its WHEN
     * branches to process has them land here.
     */
    public abstract R visitWhenClause(WhenClause whenClause, C context);

    public abstract R visitExistsExpression(ExistsExpression existsExpression, C context);

    public abstract R visitAllComparisonExpression(AllComparisonExpression allComparisonExpression, C context);

    public abstract R visitAnyComparisonExpression(AnyComparisonExpression anyComparisonExpression, C context);

    /**
     * String concatenation with || has its own node kind, separate from Addition.
     */
    public abstract R visitConcat(Concat concat, C context);

    public abstract R visitMatches(Matches matches, C context);

    public abstract R visitBitwiseAnd(BitwiseAnd bitwiseAnd, C context);

    public abstract R visitBitwiseOr(BitwiseOr bitwiseOr, C context);

    public abstract R visitBitwiseXor(BitwiseXor bitwiseXor, C context);

    public abstract R visitCastExpression(CastExpression cast, C context);

    public abstract R visitModulo(Modulo modulo, C context);

    /**
     * Calls with an OVER clause arrive as AnalyticExpression rather than Function, so aggregates
     * used as window functions need handling here as well.
     */
    public abstract R visitAnalyticExpression(AnalyticExpression aexpr, C context);

    public abstract R visitExtractExpression(ExtractExpression eexpr, C context);

    public abstract R visitIntervalExpression(IntervalExpression iexpr, C context);

    public abstract R visitOracleHierarchicalExpression(OracleHierarchicalExpression oexpr, C context);

    public abstract R visitRegExpMatchOperator(RegExpMatchOperator rexpr, C context);

    public abstract R visitJsonExpression(JsonExpression jsonExpr, C context);

    public abstract R visitJsonOperator(JsonOperator jsonExpr, C context);

    public abstract R visitRegExpMySQLOperator(RegExpMySQLOperator regExpMySQLOperator, C context);

    public abstract R visitUserVariable(UserVariable var, C context);

    public abstract R visitNumericBind(NumericBind bind, C context);

    public abstract R visitKeepExpression(KeepExpression aexpr, C context);

    public abstract R visitMySQLGroupConcat(MySQLGroupConcat groupConcat, C context);

    public abstract R visitValueListExpression(ValueListExpression valueList, C context);

    public abstract R visitRowConstructor(RowConstructor rowConstructor, C context);

    public abstract R visitOracleHint(OracleHint hint, C context);

    public abstract R visitTimeKeyExpression(TimeKeyExpression timeKeyExpression, C context);

    public abstract R visitDateTimeLiteralExpression(DateTimeLiteralExpression literal, C context);

    /**
     * NOT wraps one operand, which, like every child node, is not dispatched automatically.
     */
    public abstract R visitNotExpression(NotExpression notExpression, C context);

    public abstract R visitNextValExpression(NextValExpression nextValExpression, C context);

    public abstract R visitCollateExpression(CollateExpression collateExpression, C context);

    public abstract R visitSimilarToExpression(SimilarToExpression similarToExpression, C context);

    public abstract R visitArrayExpression(ArrayExpression arrayExpression, C context);

    // ************** 方法名称查找器 **************
    static class MethodGetter extends MethodNameGetter implements ExpressionVisitor {
        /**
         * MethodGetter implements JSqlParser's ExpressionVisitor only to learn a node's concrete
         * type. Every overload passes ret one fixed name and does nothing else, and process reads
         * that name back through getMethodName from MethodNameGetter. No overload visits child
         * nodes, so the recorded name is that of the node on which accept was called. Implementing
         * the whole interface means the compiler demands an overload for every visit method the
         * interface declares.
         */
        @Override
        public void visit(BitwiseRightShift bitwiseRightShift) {
            ret("BitwiseRightShift");
        }

        @Override
        public void visit(BitwiseLeftShift bitwiseLeftShift) {
            ret("BitwiseLeftShift");
        }

        @Override
        public void visit(NullValue nullValue) {
            ret("NullValue");
        }

        /**
         * The parameter types written with full package names resolve to the same classes as the
         * imported ones; the recorded name still follows the short class name.
         */
        @Override
        public void visit(net.sf.jsqlparser.expression.Function function) {
            ret("Function");
        }

        @Override
        public void visit(net.sf.jsqlparser.expression.SignedExpression signedExpression) {
            ret("SignedExpression");
        }

        @Override
        public void visit(net.sf.jsqlparser.expression.JdbcParameter jdbcParameter) {
            ret("JdbcParameter");
        }

        @Override
        public void visit(JdbcNamedParameter jdbcNamedParameter) {
            ret("JdbcNamedParameter");
        }

        @Override
        public void visit(net.sf.jsqlparser.expression.DoubleValue doubleValue) {
            ret("DoubleValue");
        }

        @Override
        public void visit(net.sf.jsqlparser.expression.LongValue longValue) {
            ret("LongValue");
        }

        @Override
        public void visit(net.sf.jsqlparser.expression.HexValue hexValue) {
            ret("HexValue");
        }

        @Override
        public void visit(net.sf.jsqlparser.expression.DateValue dateValue) {
            ret("DateValue");
        }

        @Override
        public void visit(net.sf.jsqlparser.expression.TimeValue timeValue) {
            ret("TimeValue");
        }

        @Override
        public void visit(TimestampValue timestampValue) {
            ret("TimestampValue");
        }

        @Override
        public void visit(Parenthesis parenthesis) {
            ret("Parenthesis");
        }

        @Override
        public void visit(net.sf.jsqlparser.expression.StringValue stringValue) {
            ret("StringValue");
        }

        @Override
        public void visit(Addition addition) {
            ret("Addition");
        }

        @Override
        public void visit(Division division) {
            ret("Division");
        }

        /**
         * IntegerDivision records its own name, separate from Division, so the two operators reach
         * different handlers.
         */
        @Override
        public void visit(IntegerDivision division) {
            ret("IntegerDivision");
        }

        @Override
        public void visit(Multiplication multiplication) {
            ret("Multiplication");
        }

        @Override
        public void visit(Subtraction subtraction) {
            ret("Subtraction");
        }

        @Override
        public void visit(AndExpression andExpression) {
            ret("AndExpression");
        }

        @Override
        public void visit(OrExpression orExpression) {
            ret("OrExpression");
        }

        @Override
        public void visit(Between between) {
            ret("Between");
        }

        @Override
        public void visit(EqualsTo equalsTo) {
            ret("EqualsTo");
        }

        @Override
        public void visit(GreaterThan greaterThan) {
            ret("GreaterThan");
        }

        @Override
        public void visit(GreaterThanEquals greaterThanEquals) {
            ret("GreaterThanEquals");
        }

        @Override
        public void visit(InExpression inExpression) {
            ret("InExpression");
        }

        @Override
        public void visit(FullTextSearch fullTextSearch) {
            ret("FullTextSearch");
        }

        @Override
        public void visit(IsNullExpression isNullExpression) {
            ret("IsNullExpression");
        }

        @Override
        public void visit(IsBooleanExpression isBooleanExpression) {
            ret("IsBooleanExpression");
        }

        @Override
        public void visit(LikeExpression likeExpression) {
            ret("LikeExpression");
        }

        @Override
        public void visit(MinorThan minorThan) {
            ret("MinorThan");
        }

        @Override
        public void visit(MinorThanEquals minorThanEquals) {
            ret("MinorThanEquals");
        }

        @Override
        public void visit(NotEqualsTo notEqualsTo) {
            ret("NotEqualsTo");
        }

        /**
         * Only the string passed to ret matters for the lookup, not the parameter name; here it is
         * Column, pairing with visitColumn.
         */
        @Override
        public void visit(Column tableColumn) {
            ret("Column");
        }

        @Override
        public void visit(SubSelect subSelect) {
            ret("SubSelect");
        }

        @Override
        public void visit(CaseExpression caseExpression) {
            ret("CaseExpression");
        }

        @Override
        public void visit(WhenClause whenClause) {
            ret("WhenClause");
        }

        @Override
        public void visit(ExistsExpression existsExpression) {
            ret("ExistsExpression");
        }

        @Override
        public void visit(AllComparisonExpression allComparisonExpression) {
            ret("AllComparisonExpression");
        }

        @Override
        public void visit(AnyComparisonExpression anyComparisonExpression) {
            ret("AnyComparisonExpression");
        }

        @Override
        public void visit(Concat concat) {
            ret("Concat");
        }

        @Override
        public void visit(Matches matches) {
            ret("Matches");
        }

        @Override
        public void visit(BitwiseAnd bitwiseAnd) {
            ret("BitwiseAnd");
        }

        @Override
        public void visit(BitwiseOr bitwiseOr) {
            ret("BitwiseOr");
        }

        @Override
        public void visit(BitwiseXor bitwiseXor) {
            ret("BitwiseXor");
        }

        @Override
        public void visit(CastExpression cast) {
            ret("CastExpression");
        }

        @Override
        public void visit(Modulo modulo) {
            ret("Modulo");
        }

        @Override
        public void visit(AnalyticExpression aexpr) {
            ret("AnalyticExpression");
        }

        @Override
        public void visit(ExtractExpression eexpr) {
            ret("ExtractExpression");
        }

        @Override
        public void visit(IntervalExpression iexpr) {
            ret("IntervalExpression");
        }

        @Override
        public void visit(OracleHierarchicalExpression oexpr) {
            ret("OracleHierarchicalExpression");
        }

        @Override
        public void visit(RegExpMatchOperator rexpr) {
            ret("RegExpMatchOperator");
        }

        @Override
        public void visit(JsonExpression jsonExpr) {
            ret("JsonExpression");
        }

        @Override
        public void visit(JsonOperator jsonExpr) {
            ret("JsonOperator");
        }

        @Override
        public void visit(RegExpMySQLOperator regExpMySQLOperator) {
            ret("RegExpMySQLOperator");
        }

        @Override
        public void visit(UserVariable var) {
            ret("UserVariable");
        }

        @Override
        public void visit(NumericBind bind) {
            ret("NumericBind");
        }

        @Override
        public void visit(KeepExpression aexpr) {
            ret("KeepExpression");
        }

        @Override
        public void visit(MySQLGroupConcat groupConcat) {
            ret("MySQLGroupConcat");
        }

        @Override
        public void visit(ValueListExpression valueList) {
            ret("ValueListExpression");
        }

        @Override
        public void visit(RowConstructor rowConstructor) {
            ret("RowConstructor");
        }

        @Override
        public void visit(OracleHint hint) {
            ret("OracleHint");
        }

        @Override
        public void visit(TimeKeyExpression timeKeyExpression) {
            ret("TimeKeyExpression");
        }

        @Override
        public void visit(DateTimeLiteralExpression literal) {
            ret("DateTimeLiteralExpression");
        }

        @Override
        public void visit(NotExpression notExpression) {
            ret("NotExpression");
        }

        @Override
        public void visit(NextValExpression nextValExpression) {
            ret("NextValExpression");
        }

        @Override
        public void visit(CollateExpression collateExpression) {
            ret("CollateExpression");
        }

        @Override
        public void visit(SimilarToExpression similarToExpression) {
            ret("SimilarToExpression");
        }

        /**
         * Supporting a new node kind takes two matching edits: an overload here that records a
         * name, and an abstract visit method whose name ends with that same string. Changing only
         * one side makes process throw for that kind.
         */
        @Override
        public void visit(ArrayExpression arrayExpression) {
            ret("ArrayExpression");
        }
    }
}
