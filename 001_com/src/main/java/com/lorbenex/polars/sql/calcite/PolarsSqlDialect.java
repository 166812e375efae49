/*
 * Holds the type system used by the validators, whose overrides cap precisions and pick aggregate
 * result types; the dialect class itself only passes its context on to SqlDialect.
 */
package com.lorbenex.polars.sql.calcite;

import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.rel.type.RelDataTypeFactory;
import org.apache.calcite.rel.type.RelDataTypeSystem;
import org.apache.calcite.rel.type.RelDataTypeSystemImpl;
import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.type.SqlTypeName;
import org.apache.calcite.sql.type.SqlTypeUtil;

/**
 * The engine's SQL dialect, with a type system whose sums widen to BIGINT or DOUBLE and whose
 * averages are DOUBLE, as the engine computes them.
 */
public class PolarsSqlDialect extends SqlDialect {

    public static final RelDataTypeSystem POLARS_TYPE_SYSTEM = new RelDataTypeSystemImpl() {
        @Override
        public int getMaxPrecision(SqlTypeName typeName) {
            switch (typeName) {
                case CHAR:
                case VARCHAR:
                case BINARY:
                case VARBINARY:
                    // Character and binary types get no practical length limit, so any declared
                    // length is accepted.
                    return Integer.MAX_VALUE;
                default:
                    return super.getMaxPrecision(typeName);
            }
        }

        @Override
        public int getMaxNumericPrecision() {
            // Decimal precision and scale both top out at 38 digits.
            return 38;
        }

        @Override
        public int getMaxNumericScale() {
            return 38;
        }

        @Override
        public RelDataType deriveSumType(RelDataTypeFactory typeFactory, RelDataType argumentType) {
            SqlTypeName target;
            // SUM over TINYINT, SMALLINT, INTEGER or BIGINT yields BIGINT; DECIMAL is excluded
            // here and, like REAL or DOUBLE, yields DOUBLE in the next branch.
            if (SqlTypeUtil.isExactNumeric(argumentType) && argumentType.getSqlTypeName() != SqlTypeName.DECIMAL) {
                target = SqlTypeName.BIGINT;
            } else if (SqlTypeUtil.isNumeric(argumentType)) {
                target = SqlTypeName.DOUBLE;
            } else {
                // A non-numeric argument keeps its own type.
                return argumentType;
            }
            // Nullability is carried over, so SUM of a NOT NULL INTEGER column is a NOT NULL
            // BIGINT.
            return typeFactory.createTypeWithNullability(typeFactory.createSqlType(target), argumentType.isNullable());
        }

        @Override
        public RelDataType deriveAvgAggType(RelDataTypeFactory typeFactory, RelDataType argumentType) {
            if (!SqlTypeUtil.isNumeric(argumentType)) {
                return argumentType;
            }
            // AVG of any numeric type, INTEGER included, is DOUBLE rather than the argument's
            // type.
            return typeFactory.createTypeWithNullability(typeFactory.createSqlType(SqlTypeName.DOUBLE), argumentType.isNullable());
        }
    };

    public PolarsSqlDialect(SqlDialect.Context context) {
        super(context);
    }
}
