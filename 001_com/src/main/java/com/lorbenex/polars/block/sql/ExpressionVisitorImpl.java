/*
 * Translates a JSqlParser expression tree into a RowExpression, resolving column names against a
 * SchemaLayout passed to every visit. Only three node kinds produce output: integer literals
 * become long constants, columns become the layout's variable, and additions combine their two
 * translated operands. Every other node throws UnsupportedOperationException as soon as it is
 * visited. Recursion goes through process, inherited from AbstractExpressionVisitor, which the
 * addition case calls for each operand. Since nothing here catches the exception, one such node
 * anywhere in the tree aborts the whole translation.
 */
package com.lorbenex.polars.block.sql;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.sql.visitor.AbstractExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;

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
 * Declares no fields; all context arrives through the layout argument, so one instance can
 * translate expressions for different layouts.
 */
public class ExpressionVisitorImpl extends AbstractExpressionVisitor<RowExpression, SchemaLayout> {

    @Override
    public RowExpression visitBitwiseRightShift(BitwiseRightShift aThis, SchemaLayout layout) {
        // A right shift such as a >> 2 is rejected; neither operand is translated.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitBitwiseLeftShift(BitwiseLeftShift aThis, SchemaLayout layout) {
        // Left shifts like 1 << a throw before a is looked up, so an unknown column there goes
        // unreported.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitNullValue(NullValue nullValue, SchemaLayout layout) {
        // A NULL literal has no constant form, so a + NULL fails when process reaches the right
        // operand, after a has resolved.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitFunction(Function function, SchemaLayout layout) {
        // Any function call, e.g. ABS(a) or SUM(a), throws before its arguments are visited,
        // whatever the function name.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitSignedExpression(SignedExpression signedExpression, SchemaLayout layout) {
        // A sign prefix wrapped as a SignedExpression throws, even when the operand alone would
        // translate.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitJdbcParameter(JdbcParameter jdbcParameter, SchemaLayout layout) {
        // A ? placeholder throws, so SQL with positional parameters cannot be translated.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitJdbcNamedParameter(JdbcNamedParameter jdbcNamedParameter, SchemaLayout layout) {
        // Named placeholders such as :id throw as well.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitDoubleValue(DoubleValue doubleValue, SchemaLayout layout) {
        // Only integer literals become constants: 1.5 arrives as a DoubleValue and throws, while 1
        // goes through visitLongValue.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitLongValue(LongValue longValue, SchemaLayout layout) {
        // The literal needs no layout, so the layout is ignored; e.g. 42 becomes constantLong(42).
        return RowExpressions.constantLong(longValue.getValue());
    }

    @Override
    public RowExpression visitHexValue(HexValue hexValue, SchemaLayout layout) {
        // Hex literals throw and never reach constantLong, even when their value fits in a long.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitDateValue(DateValue dateValue, SchemaLayout layout) {
        // Date, time and timestamp literals throw here and in the next two methods, so temporal
        // constants cannot appear in a translated expression.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitTimeValue(TimeValue timeValue, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitTimestampValue(TimestampValue timestampValue, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitParenthesis(Parenthesis parenthesis, SchemaLayout layout) {
        // The parenthesis node throws before its content is visited, so (a + 1) fails although a +
        // 1 alone translates.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitStringValue(StringValue stringValue, SchemaLayout layout) {
        // Quoted strings such as 'x' throw; only integer constants are produced.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitAddition(Addition addition, SchemaLayout layout) {

        // Operands are translated left before right, following Java argument order, so in a + b a
        // missing a is reported before b is checked. For a + 1 the result is add(variable of a,
        // constantLong(1)); chains such as a + b + c work because each nested Addition re-enters
        // this method through process.
        return RowExpressions.add(process(addition.getLeftExpression(), layout), process(addition.getRightExpression(), layout));
    }

    @Override
    public RowExpression visitDivision(Division division, SchemaLayout layout) {
        // a / 2 throws; addition is the only arithmetic operator that translates.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitIntegerDivision(IntegerDivision division, SchemaLayout layout) {
        // Integer division such as a DIV 2 throws as well.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitMultiplication(Multiplication multiplication, SchemaLayout layout) {
        // a * 2 throws, even inside a sum: a + b * 2 resolves a, then fails at the multiplication
        // on the right.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitSubtraction(Subtraction subtraction, SchemaLayout layout) {
        // a - 1 throws even though a + 1 translates.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitAndExpression(AndExpression andExpression, SchemaLayout layout) {
        // A filter like a = 1 AND b = 2 fails at the AND node, before either comparison is
        // visited.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitOrExpression(OrExpression orExpression, SchemaLayout layout) {
        // a = 1 OR b = 2 fails at the OR node in the same way, without visiting its sides.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitBetween(Between between, SchemaLayout layout) {
        // a BETWEEN 1 AND 10 throws; its bounds are not translated.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitEqualsTo(EqualsTo equalsTo, SchemaLayout layout) {
        // Equality throws, so no comparison predicate can be built: a = 1 fails here.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitGreaterThan(GreaterThan greaterThan, SchemaLayout layout) {
        // Greater-than throws, as do >=, <, <= and <> further down.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitGreaterThanEquals(GreaterThanEquals greaterThanEquals, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitInExpression(InExpression inExpression, SchemaLayout layout) {
        // a IN (1, 2) throws, whether the list holds literals or a subquery.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitFullTextSearch(FullTextSearch fullTextSearch, SchemaLayout layout) {
        // Full-text MATCH ... AGAINST throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitIsNullExpression(IsNullExpression isNullExpression, SchemaLayout layout) {
        // a IS NULL and a IS NOT NULL both throw, since the node is rejected before its negation
        // flag is read.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitIsBooleanExpression(IsBooleanExpression isBooleanExpression, SchemaLayout layout) {
        // a IS TRUE and a IS FALSE throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitLikeExpression(LikeExpression likeExpression, SchemaLayout layout) {
        // a LIKE 'x%' throws; the pattern is never visited.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitMinorThan(MinorThan minorThan, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitMinorThanEquals(MinorThanEquals minorThanEquals, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitNotEqualsTo(NotEqualsTo notEqualsTo, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitColumn(Column tableColumn, SchemaLayout layout) {
        // The key is the fully qualified name, so t.a is looked up as t.a and a bare a as a; the
        // layout must hold the same form.
        RowExpression ret = layout.getVariable(tableColumn.getFullyQualifiedName());
        // A missing column yields IllegalStateException naming it, distinct from the
        // UnsupportedOperationException thrown for untranslatable nodes.
        if (ret == null){
            throw new IllegalStateException("找不到 column: " + tableColumn.getFullyQualifiedName());
        }
        return ret;
    }

    @Override
    public RowExpression visitSubSelect(SubSelect subSelect, SchemaLayout layout) {
        // Scalar subqueries such as (SELECT max(x) FROM t) throw; nested selects are never planned
        // here.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitCaseExpression(CaseExpression caseExpression, SchemaLayout layout) {
        // CASE throws at its top node, so its WHEN branches and ELSE value are never examined.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitWhenClause(WhenClause whenClause, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitExistsExpression(ExistsExpression existsExpression, SchemaLayout layout) {
        // EXISTS (SELECT ...) throws without looking at the subquery.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitAllComparisonExpression(AllComparisonExpression allComparisonExpression, SchemaLayout layout) {
        // a > ALL (...) throws, and the ANY form below does too.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitAnyComparisonExpression(AnyComparisonExpression anyComparisonExpression, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitConcat(Concat concat, SchemaLayout layout) {
        // a || b throws; string concatenation has no translation.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitMatches(Matches matches, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitBitwiseAnd(BitwiseAnd bitwiseAnd, SchemaLayout layout) {
        // Bitwise &, | and ^ throw here and in the next two methods.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitBitwiseOr(BitwiseOr bitwiseOr, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitBitwiseXor(BitwiseXor bitwiseXor, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitCastExpression(CastExpression cast, SchemaLayout layout) {
        // CAST(a AS INT) throws, so no type conversion can be expressed.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitModulo(Modulo modulo, SchemaLayout layout) {
        // a % 2 throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitAnalyticExpression(AnalyticExpression aexpr, SchemaLayout layout) {
        // Window and analytic calls such as ROW_NUMBER() OVER (...) throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitExtractExpression(ExtractExpression eexpr, SchemaLayout layout) {
        // EXTRACT(YEAR FROM d) throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitIntervalExpression(IntervalExpression iexpr, SchemaLayout layout) {
        // INTERVAL literals throw, so d + INTERVAL '1' DAY fails on the right operand of the
        // addition after d resolves.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitOracleHierarchicalExpression(OracleHierarchicalExpression oexpr, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitRegExpMatchOperator(RegExpMatchOperator rexpr, SchemaLayout layout) {
        // Regex operators throw here and in visitRegExpMySQLOperator below.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitJsonExpression(JsonExpression jsonExpr, SchemaLayout layout) {
        // JSON access expressions throw, here and in visitJsonOperator below.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitJsonOperator(JsonOperator jsonExpr, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitRegExpMySQLOperator(RegExpMySQLOperator regExpMySQLOperator, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitUserVariable(UserVariable var, SchemaLayout layout) {
        // Session variables such as @v throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitNumericBind(NumericBind bind, SchemaLayout layout) {
        // Numeric bind markers such as :1 throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitKeepExpression(KeepExpression aexpr, SchemaLayout layout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitMySQLGroupConcat(MySQLGroupConcat groupConcat, SchemaLayout layout) {
        // GROUP_CONCAT(...) throws, like other function forms.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitValueListExpression(ValueListExpression valueList, SchemaLayout layout) {
        // A parenthesised list of values throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitRowConstructor(RowConstructor rowConstructor, SchemaLayout layout) {
        // ROW(a, b) constructors throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitOracleHint(OracleHint hint, SchemaLayout layout) {
        // Optimizer hints throw if they reach this visitor.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitTimeKeyExpression(TimeKeyExpression timeKeyExpression, SchemaLayout layout) {
        // Keywords such as CURRENT_TIMESTAMP, parsed as TimeKeyExpression, throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitDateTimeLiteralExpression(DateTimeLiteralExpression literal, SchemaLayout layout) {
        // Typed date-time literals such as TIMESTAMP '...' throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitNotExpression(NotExpression aThis, SchemaLayout param) {
        // NOT a throws before a is resolved.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitNextValExpression(NextValExpression aThis, SchemaLayout param) {
        // NEXTVAL for a sequence throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitCollateExpression(CollateExpression aThis, SchemaLayout param) {
        // A COLLATE suffix throws, even on a column the layout knows.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitSimilarToExpression(SimilarToExpression aThis, SchemaLayout param) {
        // SIMILAR TO patterns throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visitArrayExpression(ArrayExpression aThis, SchemaLayout param) {
        // Array subscripts such as a[1] throw, even when a resolves in the layout.
        throw new UnsupportedOperationException();
    }

}
