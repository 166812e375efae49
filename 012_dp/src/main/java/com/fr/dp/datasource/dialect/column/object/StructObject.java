/*
 * Wraps an Oracle structured-type value as a record value, returning the struct itself, and
 * renders it as text by walking its attributes recursively.
 */
package com.fr.dp.datasource.dialect.column.object;

import com.fr.dp.datasource.record.JDBCObject;
import com.fr.dp.log.DPLogger;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import oracle.jdbc.internal.OracleStruct;
import oracle.sql.Datum;

public class StructObject implements JDBCObject {

    private final OracleStruct struct;

    public StructObject(OracleStruct struct) {
        this.struct = struct;
    }

    @Override
    public Object getObject() {
        return struct;
    }

    @Override
    public String toString() {
        return datum2String((Datum) struct);
    }

    /**
     * A nested struct becomes a brace-wrapped, comma-joined list of its attributes, so a struct
     * holding 1 and a struct of a gives {1,{a}}, and a null attribute shows as null. Other datums
     * use stringValue. A SQLException is logged, and that level becomes an empty string.
     */
    private String datum2String(Datum datum) {
        try {
            if (datum == null) {
                return null;
            }
            else if (datum instanceof OracleStruct) {
                Datum[] datumArray = ((OracleStruct) datum).getOracleAttributes();
                List<String> datumString = Arrays.stream(datumArray)
                                                 .map(this::datum2String)
                                                 .collect(Collectors.toList());
                return String.format("{%s}", String.join(",", datumString));
            }
            return datum.stringValue();
        } catch (SQLException ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return "";
        }
    }
}
