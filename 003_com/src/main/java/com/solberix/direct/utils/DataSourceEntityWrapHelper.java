/*
 * Checks each field of a SQL entity and, where its type needs converting, replaces it with a
 * calculated projection that produces a string or a timestamp under the same field name. If at
 * least one field is converted, the entity is wrapped in a new criteria query that projects every
 * field in its original order. Otherwise the original entity is returned unchanged.
 */
package com.solberix.direct.utils;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.field.DatabaseField;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.data.core.db.dialect.VerticaDialect;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("squid:S1192")
public class DataSourceEntityWrapHelper {

    /**
     * Fields that need no conversion are still added as plain field projections, so a wrapped
     * entity keeps the full column list and order.
     */
    public static Entity wrapToGeneralDataType(AbstractSqlEntity sqlEntity) {
        boolean needsWrap = false;
        List<Projection> projections = new ArrayList<>();
        for (Field field : sqlEntity.getFields()) {
            Projection proj = processFieldToProjection(field, sqlEntity);
            if (proj != null) {
                projections.add(proj);
                needsWrap = true;
            } else {
                projections.add(BaseProjections.field(field.getName(), field.getType()));
            }
        }
        // The wrapper reads from sqlEntity itself and keeps its table name.
        if (needsWrap) {
            return new BaseCriteriaBuilder()
                    .setProjections(projections)
                    .setEntity(sqlEntity)
                    .setTableName(sqlEntity.getTableName())
                    .build();
        }

        return sqlEntity;
    }

    @Nullable
    private static Projection processFieldToProjection(Field field, AbstractSqlEntity sqlEntity) {
        // Maps true to the string "true" and false to "false"; any other value, including null,
        // becomes null.
        Supplier<Projection> wrapBoolFieldToString = () ->
                BaseProjections.calculate("SWITCH($0$, true, \"true\", false, \"false\", null)",
                        Collections.singletonMap("$0$",
                                BaseProjections.field(field.getName(), field.getType())),
                        field.getName(),
                        Type.String);
        // Reads the field as Decimal rather than its declared String type before converting it to
        // a string.
        Supplier<Projection> wrapDecimalToString = () ->
                BaseProjections.calculate("TOSTRING($0$)",
                        Collections.singletonMap("$0$",
                                BaseProjections.field(field.getName(), Type.Decimal)),
                        field.getName(),
                        Type.String);
        Supplier<Projection> wrapToString = () ->
                BaseProjections.calculate("TOSTRING($0$)",
                        Collections.singletonMap("$0$",
                                BaseProjections.field(field.getName(), field.getType())),
                        field.getName(),
                        Type.String);
        // Result is typed Timestamp.
        Supplier<Projection> wrapToDate = () ->
                BaseProjections.calculate("TODATE($0$)",
                        Collections.singletonMap("$0$",
                                BaseProjections.field(field.getName(), field.getType())),
                        field.getName(),
                        Type.Timestamp);
        // Only DatabaseField carries a SQL type and raw JDBC metadata; other fields can match only
        // the Bool check.
        DatabaseField databaseField = field instanceof DatabaseField ? (DatabaseField)field : null;
        DatabaseField.RawFieldMeta rawFieldMeta = databaseField != null ? databaseField.getRawFieldMeta() : null;
        // The declared type is checked before the JDBC metadata, so a Bool field is converted
        // whatever its raw type.
        if (field.getType() == Type.Bool) {
            return wrapBoolFieldToString.get();
        } else if (databaseField != null
                && databaseField.getSqlType() == Type.Decimal
                && databaseField.getType() == Type.String) {
            return wrapDecimalToString.get();
        } if (rawFieldMeta != null) {
            if (rawFieldMeta.getJdbcType() == Types.BOOLEAN) {
                return wrapBoolFieldToString.get();
            } else if (rawFieldMeta.getJdbcType() == Types.BIT) {
                // A BIT column is converted only for the PostgreSQL and Vertica dialects; on any
                // other dialect it falls through and null is returned.
                Dialect dialect = sqlEntity.getCreator().getDialect();
                if (dialect instanceof PostgreSQLDialect ||
                        dialect instanceof VerticaDialect) {
                    return wrapBoolFieldToString.get();
                }
            } else if (Arrays.asList(Types.LONGVARCHAR, Types.LONGNVARCHAR, Types.CLOB, Types.NCLOB, Types.ARRAY)
                    .contains(rawFieldMeta.getJdbcType())) {
                return wrapToString.get();
            } else if (rawFieldMeta.getJdbcType() == Types.TIME) {
                return wrapToDate.get();
            }
        }
        return null;
    }
}
