/*
 * Parses a SELECT, rewrites it in place so it returns no rows, and renders it back to text.
 * convert picks a condition from the JDBC driver class name and walks the select body with
 * visitors. Set operations recurse into every branch. Each plain select has its WHERE replaced and
 * then recurses into subqueries in its FROM item and join right items. For the drivers listed in
 * DriverExpression the condition is null, so WHERE is removed and a LIMIT with row count 0 is set
 * instead.
 */
package com.fr.general.sql.converter;

import com.fr.general.jsqlparser.JSQLParserException;
import com.fr.general.jsqlparser.expression.Expression;
import com.fr.general.jsqlparser.expression.LongValue;
import com.fr.general.jsqlparser.parser.CCJSqlParserManager;
import com.fr.general.jsqlparser.statement.select.FromItem;
import com.fr.general.jsqlparser.statement.select.FromItemVisitorAdapter;
import com.fr.general.jsqlparser.statement.select.Join;
import com.fr.general.jsqlparser.statement.select.Limit;
import com.fr.general.jsqlparser.statement.select.PlainSelect;
import com.fr.general.jsqlparser.statement.select.Select;
import com.fr.general.jsqlparser.statement.select.SelectBody;
import com.fr.general.jsqlparser.statement.select.SelectVisitor;
import com.fr.general.jsqlparser.statement.select.SelectVisitorAdapter;
import com.fr.general.jsqlparser.statement.select.SetOperationList;
import com.fr.general.jsqlparser.statement.select.SubSelect;
import com.fr.general.jsqlparser.statement.select.WithItem;

import java.io.StringReader;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NoRecordConverter {

    /**
     * Used only by convert; it is separate from the parser held in SqlUtils.
     */
    private static final CCJSqlParserManager parserManager = new CCJSqlParserManager();

    /**
     * Default condition for any driver not listed in DriverExpression, including a null driver;
     * this same instance is set into every rewritten select.
     */
    public static final Expression NOT_EQUAL = NotEqual.getInstance();

    public static String convert(String sql, String driver) throws JSQLParserException {
        // Throws ClassCastException for a statement that is not a Select. The whole statement,
        // including any WITH clause, is rendered.
        Select select = (Select) parserManager.parse(new StringReader(sql));
        SelectBody selectBody = select.getSelectBody();

        // Only the select body is visited; the condition is resolved once and reused at every
        // nesting level.
        doEliminateWhere(selectBody, getExpressionByDriver(driver));

        return select.toString();
    }

    private static void doEliminateWhere(@NotNull SelectBody body, final @Nullable Expression noRowsCondition) {
        // Body kinds other than these three get no override here.
        body.accept(new SelectVisitorAdapter() {
            @Override
            public void visit(PlainSelect plainSelect) {
                doAcceptPlainSelect(plainSelect, noRowsCondition);
            }

            @Override
            public void visit(SetOperationList setOpList) {
                doAcceptSetOperationList(setOpList, noRowsCondition);
            }

            @Override
            public void visit(WithItem withItem) {
                doAcceptWithItem(withItem, noRowsCondition);
            }
        });
    }

    private static void doAcceptPlainSelect(@NotNull PlainSelect select, final @Nullable Expression noRowsCondition) {
        // With a null condition, WHERE is cleared and any existing limit is replaced by row count
        // 0. Otherwise the original WHERE is discarded rather than combined, e.g. "where b = 1" is
        // replaced outright by the condition.
        if (noRowsCondition == null) {
            select.setWhere(null);
            Limit limit = new Limit();
            limit.setRowCount(new LongValue(0L));
            select.setLimit(limit);
        } else {
            select.setWhere(noRowsCondition);
        }

        // Subqueries are reached only through the FROM item and join right items; select-list
        // expressions and join conditions are left as they are.
        FromItem fromItem = select.getFromItem();
        if (fromItem != null) {
            fromItem.accept(new FromItemVisitorAdapter() {
                @Override
                public void visit(SubSelect subSelect) {
                    doEliminateWhere(subSelect.getSelectBody(), noRowsCondition);
                }
            });
        }

        List<Join> joins = select.getJoins();
        if (joins != null) {
            for (Join join : joins) {
                join.getRightItem().accept(new FromItemVisitorAdapter() {
                    @Override
                    public void visit(SubSelect subSelect) {
                        doEliminateWhere(subSelect.getSelectBody(), noRowsCondition);
                    }
                });
            }
        }
    }

    private static void doAcceptSetOperationList(@NotNull SetOperationList list, final @Nullable Expression noRowsCondition) {

        List<SelectBody> selects = list.getSelects();
        // Every branch of the set operation is rewritten, so no branch can contribute rows.
        for (SelectBody select : selects) {
            doEliminateWhere(select, noRowsCondition);
        }

    }

    private static void doAcceptWithItem(@NotNull WithItem withItem, final @Nullable Expression noRowsCondition) {
        // Same dispatch as doEliminateWhere, without the WithItem case.
        withItem.accept(new SelectVisitorAdapter() {
            @Override
            public void visit(PlainSelect plainSelect) {
                doAcceptPlainSelect(plainSelect, noRowsCondition);
            }

            @Override
            public void visit(SetOperationList setOpList) {
                doAcceptSetOperationList(setOpList, noRowsCondition);
            }
        });
    }

    private static Expression getExpressionByDriver(String driver) {
        // Exact, case-sensitive match on the driver class name; the first matching constant wins.
        for (DriverExpression driverExpression : DriverExpression.values()) {
            if (driverExpression.getDriver().equals(driver)) {
                return driverExpression.getExpression();
            }
        }
        return NOT_EQUAL;
    }

    /**
     * Both constants use the one-argument constructor, so getExpression returns null for them and
     * doAcceptPlainSelect takes the LIMIT 0 path.
     */
    private enum DriverExpression {
        INCEPTOR("org.apache.hive.jdbc.HiveDriver"),
        TDENGINE("com.taosdata.jdbc.TSDBDriver")
        ;

        private final String driver;

        private final Expression expression;

        /**
         * Delegates with a null expression.
         */
        DriverExpression(String driver) {
            this(driver, null);
        }

        DriverExpression(String driver, Expression expression) {
            this.driver = driver;
            this.expression = expression;
        }

        public String getDriver() {
            return driver;
        }

        public Expression getExpression() {
            return expression;
        }
    }
}
