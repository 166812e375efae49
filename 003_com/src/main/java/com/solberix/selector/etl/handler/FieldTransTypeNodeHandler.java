/*
 * Converts column types by pairing each schema column with the recorded origin type and the
 * requested type at the same position. A column whose type already fits the target family passes
 * through. Any other column is wrapped in a conversion formula that keeps its alias, so later
 * steps still find it by name. The rebuilt list goes to castSelect.
 */
package com.solberix.selector.etl.handler;

import com.solberix.constant.Type;
import com.solberix.impl.operator.ETLFieldTransTypeOperator;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.utils.DirectDialectUtils;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class FieldTransTypeNodeHandler implements NodeHandler<ETLFieldTransTypeOperator> {

    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLFieldTransTypeOperator operator) {
        // Positions must line up: the operator's origin and setting lists need at least as many
        // entries as the schema has columns, or List.get throws.
        Function<Schema, List<Dimension>> howToGetDimensions =
                schema -> IntStream
                        .range(0, schema.getAllColumns().size())
                        .mapToObj(i -> {
                            Dimension originDimension = schema.getColumnByIndex(i);
                            Type originType = operator.getOriginFields().get(i);
                            Type newType = operator.getSettingFields().get(i);
                            // This compares the operator's recorded types, not the column's actual
                            // type; equal types leave the column untouched.
                            if (originType == newType) {
                                return originDimension;
                            }
                            switch (newType) {
                                case Int:
                                case Float:
                                case Long:
                                case Double:
                                case Decimal:
                                    // Any number type satisfies any numeric target, so an Int
                                    // column stays Int even when Decimal is requested.
                                    if (originDimension.getType().isNumberType()) {
                                        return originDimension;
                                    } else {
                                        String formula = "TODOUBLE($0$)";
                                        if (DirectDialectUtils.isPolarsEngineDialect(queryFrame.getDialect())) {
                                            formula = "CASTTODOUBLE($0$)";
                                        }
                                        return BaseDimensions.formula(
                                                formula,
                                                Collections.singletonMap("$0$", originDimension),
                                                false,
                                                Type.Double,
                                                originDimension.getAlias()
                                        );
                                    }
                                case Date:
                                case Time:
                                case Timestamp:
                                    // Any date type satisfies any date target; other columns
                                    // become Timestamp via TOTIMESTAMP.
                                    if (originDimension.getType().isDateType()) {
                                        return originDimension;
                                    } else {
                                        return BaseDimensions.formula(
                                                "TOTIMESTAMP($0$)",
                                                Collections.singletonMap("$0$", originDimension),
                                                false,
                                                Type.Timestamp,
                                                originDimension.getAlias()
                                        );
                                    }
                                default:
                                    // Every remaining target is treated as text: only String
                                    // columns pass through, and the rest are wrapped in TOSTRING.
                                    if (originDimension.getType() == Type.String) {
                                        return originDimension;
                                    } else {
                                        return BaseDimensions.formula(
                                                "TOSTRING($0$)",
                                                Collections.singletonMap("$0$", originDimension),
                                                false,
                                                Type.String,
                                                originDimension.getAlias()
                                        );
                                    }
                            }
                        })
                        .collect(Collectors.toList());
        return queryFrame.castSelect(howToGetDimensions);
    }

}
