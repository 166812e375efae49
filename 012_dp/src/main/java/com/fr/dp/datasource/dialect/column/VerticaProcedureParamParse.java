/*
 * Parses Vertica procedure argument text such as "a int, b varchar(20)" into ProcedureMetaParam
 * entries. One shared instance holds an ordered list of patterns, built once in the private
 * constructor. parse splits the text on commas, trims each item and tries the patterns until one
 * matches the whole item. A match yields an input parameter with its name, JDBC type, type name
 * and position; an item that no pattern matches aborts the parse with
 * NotSupportProcedureException.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.NotSupportProcedureException;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.util.StringUtils;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

public class VerticaProcedureParamParse {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object, and
     * nothing shown changes its pattern list after construction.
     */
    private final static VerticaProcedureParamParse INSTANCE = new VerticaProcedureParamParse();

    /**
     * Each pattern must match the whole item, so "x interval" does not hit the int pattern and "t
     * timetz" does not hit the time pattern. Matching is case-sensitive, so "x INT" matches
     * nothing.
     */
    private final List<VerticaProcedureParamTypeRegex> typeRegexList;

    private VerticaProcedureParamParse() {
        this.typeRegexList = new ArrayList<VerticaProcedureParamTypeRegex>();
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+binary\\(\\d+\\)", "binary", Types.BINARY));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+varbinary(?:\\(\\d+\\))?", "varbinary", Types.VARBINARY));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+long varbinary(?:\\(\\d+\\))?", "long varbinary", Types.LONGVARBINARY));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+boolean", "boolean", Types.BIT));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+char\\(\\d+\\)", "char", Types.CHAR));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+varchar(?:\\(\\d+\\))?", "varchar", Types.VARCHAR));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+long varchar(?:\\(\\d+\\))?", "long varchar", Types.LONGVARCHAR));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+date", "date", Types.DATE));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+time(?:\\((\\d+)\\))?", "time", Types.TIME));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+timetz(?:\\((\\d+)\\))?", "timetz", Types.TIME));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+timestamp(?:\\((\\d+)\\))?", "timestamp", Types.TIMESTAMP));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+timestamptz(?:\\((\\d+)\\))?", "timestamptz", Types.TIMESTAMP));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+interval(?:\\((\\d+)\\))?", "interval", Types.LONGVARCHAR));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+float", "float", Types.DOUBLE));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+int", "int", Types.BIGINT));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+geometry", "geometry", Types.LONGVARCHAR));
        this.typeRegexList.add(VerticaProcedureParamTypeRegex.of("([\\w_]+)\\s+geography", "geography", Types.LONGVARCHAR));
    }

    public static VerticaProcedureParamParse getInstance() {
        return INSTANCE;
    }

    public List<ProcedureMetaParam> parse(String procedureArguments) {
        List<ProcedureMetaParam> procedureMetaParams = new ArrayList<ProcedureMetaParam>();
        // Empty argument text returns an empty list before any splitting.
        if (StringUtils.isEmpty(procedureArguments)) {
            return procedureMetaParams;
        }

        // String.split drops trailing empty pieces, so "a int," gives one item. "a int,,b int"
        // gives an empty middle item, which matches no pattern and throws.
        List<String> paramList = Arrays.stream(procedureArguments.split(","))
                .map(String::trim)
                .collect(Collectors.toList());

        for (int i = 0; i < paramList.size(); i++) {
            boolean isMatched = false;
            for (VerticaProcedureParamTypeRegex typeRegex : typeRegexList) {
                Matcher matcher = typeRegex.getTypePattern().matcher(paramList.get(i));
                if (matcher.matches()) {
                    isMatched = true;
                    // Only the time, timetz, timestamp, timestamptz and interval patterns have a
                    // second group, which supplies the precision: "t timestamp(6)" gives name t
                    // and precision 6. The number in binary(n), char(n) or varchar(n) is not
                    // captured, so those get 0. Scale is always 0, direction is always
                    // procedureColumnIn, and position counts from 1.
                    procedureMetaParams.add(
                            ProcedureMetaParam.of(
                                    matcher.group(1),
                                    typeRegex.getType(),
                                    typeRegex.getTypeName(),
                                    matcher.groupCount() > 1 && StringUtils.isNotEmpty(matcher.group(2)) ? Integer.parseInt(matcher.group(2)) : 0,
                                    0,
                                    DatabaseMetaData.procedureColumnIn,
                                    i + 1)
                    );
                    break;
                }
            }
            if (!isMatched) {
                // The message holds both the failing item and the full argument text; parameters
                // already parsed are discarded with the exception.
                throw new NotSupportProcedureException(
                        "FDL_Datasource_Vertica_Procedure_Param_Format_Unknown: "
                                + String.format("unknown procedure param format \"%s\" in procedure argument \"%s\"", paramList.get(i), procedureArguments));
            }
        }
        return procedureMetaParams;
    }
}
