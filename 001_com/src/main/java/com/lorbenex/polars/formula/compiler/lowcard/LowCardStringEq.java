/*
 * Replaces an equality test between a low-cardinality field and a string constant with a
 * comparison of dictionary indices. The static matcher reads the first two arguments of a function
 * call, requires argument 0 to resolve to a low-card string or int field and argument 1 to a
 * string constant, and builds an instance holding that constant. The first call to run scans the
 * dictionary once for the constant and caches the matching position. Every later row is answered
 * by comparing its dictionary index with that cached position.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.bi.formula.spider.logic.SpiderIN;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.VarDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;

public class LowCardStringEq extends LowCardUdfFunction {
    /**
     * Returns empty when the call does not fit; otherwise returns a new instance typed with the
     * call's own return type.
     */
    public static final UdfMatcher matcher;

    private UTF8String constant;
    /**
     * Set once the dictionary has been scanned, so the scan runs only on the first call to run.
     */
    private boolean init;
    /**
     * Negative means no dictionary entry matched; once a match is found it holds that entry's
     * position.
     */
    private int dicIndex = Integer.MIN_VALUE;

    static {
        matcher = (f) -> {
            // Each of the three IN variants is accepted only with exactly two arguments.
            if (f.getClass() == IN.class && f.getArguments().size() != 2) {
                return Optional.empty();
            }
            if (f.getClass() == com.lorbenex.polars.formula.compiler.expression.function.std.IN.class && f.getArguments().size() != 2) {
                return Optional.empty();
            }
            if (f.getClass() == SpiderIN.class && f.getArguments().size() != 2) {
                return Optional.empty();
            }
            RowExpression e0 = f.getArguments().get(0);
            RowExpression e1 = f.getArguments().get(1);
            // Accepts the field through Cast2Nullable, Cast2String or a string-typed CAST,
            // provided it is low-card and string or int.
            InputReferenceExpression input = MatcherUtil.matchLowCardField(e0);
            if (input == null) {
                return Optional.empty();
            }
            UTF8String constant = MatcherUtil.matchConstString(e1);
            if (constant == null) {
                return Optional.empty();
            }
            return Optional.of(new LowCardStringEq(f.getType(), constant));
        };
    }

    public LowCardStringEq(DataType returnType, UTF8String right) {
        super(returnType);
        this.constant = right;
    }


    /**
     * Unwraps nested NullableDataColumn layers (exact class only) and returns the variable-length
     * column beneath, or null if none.
     */
    private VarDataColumn tryGetVarlenDataColumn(DataColumn dataColumn) {
        if (dataColumn.getClass() == NullableDataColumn.class) {
            NullableDataColumn n = (NullableDataColumn) dataColumn;
            return tryGetVarlenDataColumn(n.getInner());
        }
        if (dataColumn instanceof VarDataColumn) {
            return (VarDataColumn) dataColumn;
        } else {
            return null;
        }

    }

    /**
     * 比较的是字典的值
     * 例如 field = "00001"
     * 先在字典中匹配所有的value是否匹配"00001"的字符串
     * 如果存在匹配则存储满足条件的字典索引dicIndex
     * 之后每遍历一行的时候直接比较dicIndex是否和row对应的索引相等即可
     * 如果字典中都不存在该条件则直接返回false
     */
    @Override
    public boolean run(LowCardinality lowCardValue, int row) {
        if (!init) {
            DataColumn d = lowCardValue.getDictionary();
            int size = d.rowSize();
            VarDataColumn var = tryGetVarlenDataColumn(d);
            if (var == null) {
                // Int dictionary values are compared as their decimal text: for dictionary [7,
                // 12], constant "12" gives dicIndex 1, but "012" matches nothing.
                if (DataTypes.isInt(d.getDataType())) {
                    for (int i = 0; i < size; i++) {
                        if (constant.equals(UTF8String.fromString(String.valueOf(d.getInt(i))))) {
                            dicIndex = i;
                            break;
                        }
                    }
                } else {
                    // Neither variable-length nor int: each entry is read as a UTF8String and
                    // compared.
                    for (int i = 0; i < size; i++) {
                        if (constant.equals(d.getUTF8String(i))) {
                            dicIndex = i;
                            break;
                        }
                    }
                }

            } else {
                // The first equal entry wins; later duplicates are never recorded.
                for (int i = 0; i < size; i++) {
                    if (var.equals(i, constant)) {
                        dicIndex = i;
                        break;
                    }
                }
            }
            init = true;
        }
        // No entry matched, so no row can match.
        if (dicIndex < 0) {
            return false;
        }
        return lowCardValue.getIndex(row) == dicIndex;
    }
}
