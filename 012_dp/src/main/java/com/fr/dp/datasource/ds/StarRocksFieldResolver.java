package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.general.jsqlparser.JSQLParserException;
import com.fr.general.jsqlparser.parser.CCJSqlParserManager;
import com.fr.general.jsqlparser.statement.select.Select;
import com.fr.general.jsqlparser.util.TablesNamesFinder;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutablePair;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.io.StringReader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the StarRocks table model and key columns from CREATE TABLE text, and maps StarRocks
 * column type names onto DPMetaColumn fields.
 */
public class StarRocksFieldResolver {

    /**
     * Captures each backtick-quoted name without its backticks, e.g. "UNIQUE KEY(`id`, `dt`)"
     * yields id and dt.
     */
    private static final java.util.regex.Pattern PRIMARY_KEYS_PATTERN = java.util.regex.Pattern.compile("`([^`]+)`");

    /**
     * Matches "(p, s)" with optional spaces, e.g. "decimal(10, 2)" gives groups 10 and 2.
     */
    private static final java.util.regex.Pattern BRACKET_TWO_NUMBER_PATTERN = Pattern.compile("\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");

    /**
     * Only a SELECT is accepted: any other statement fails the cast with ClassCastException, and
     * unparsable text throws JSQLParserException.
     */
    public static List<String> getTableNamesByQuerySql(String querySql) throws JSQLParserException {
        CCJSqlParserManager parserManager = new CCJSqlParserManager();
        Select select = (Select) parserManager.parse(new StringReader(querySql));
        TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
        return tablesNamesFinder.getTableList(select);
    }

    /**
     * The first line that starts with a key clause decides the model. The clause must begin at
     * column 0, so indented lines never match. Throws FineDPException when no clause is found.
     */
    public static Pair<StarRocksTableType, List<String>> getTableTypeAndKeys(String createTableSql) {
        Preconditions.checkNotNull(createTableSql);
        String[] lines = createTableSql.split("\n");
        for (String line : lines) {
            if (line.startsWith("PRIMARY KEY")) {
                return ImmutablePair.of(StarRocksTableType.PRIMARY, parseKeys(line));
            } else if (line.startsWith("UNIQUE KEY")) {
                return ImmutablePair.of(StarRocksTableType.UNIQUE, parseKeys(line));
            } else if (line.startsWith("AGGREGATE KEY")) {
                return ImmutablePair.of(StarRocksTableType.AGGREGATE, parseKeys(line));
            } else if (line.startsWith("DUPLICATE KEY")) {
                return ImmutablePair.of(StarRocksTableType.DUPLICATE, parseKeys(line));
            }
        }
        throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, "starrocks failed to get the table model.");
    }

    /**
     * Sets nullable and the lowercase base type name. Only the listed types also get a JDBC type,
     * precision or scale; other types keep whatever the column already had.
     */
    public static void dealDialectColumn(String originName, boolean nullable, DPMetaColumn metaColumn) {
        metaColumn.setNullable(nullable);
        String originType = originName;
        // Strips the parameter list, e.g. "varchar(255)" becomes "varchar". A name with only one
        // bracket is kept whole.
        if (hasBrackets(originName)) {
            originType = originName.substring(0, originName.indexOf('('));
        }
        metaColumn.setColumnTypeName(originType.toLowerCase());
        if ("varchar".equalsIgnoreCase(originType)) {
            metaColumn.setColumnType(Types.VARCHAR);
            metaColumn.setPrecision(getPrecision(originName));
        } else if ("string".equalsIgnoreCase(originType) || "text".equalsIgnoreCase(originType)) {
            // STRING is a VARCHAR of the maximum length, 65533 bytes.
            metaColumn.setColumnType(Types.VARCHAR);
            metaColumn.setColumnTypeName("string");
            metaColumn.setPrecision(65533);
        } else if ("char".equalsIgnoreCase(originType)) {
            metaColumn.setPrecision(getPrecision(originName));
        } else if ("decimal".equalsIgnoreCase(originType) || "decimalv3".equalsIgnoreCase(originType)
                || "decimal32".equalsIgnoreCase(originType) || "decimal64".equalsIgnoreCase(originType)
                || "decimal128".equalsIgnoreCase(originType)) {
            Pair<Integer, Integer> precisionAndScale = getPrecisionAndScale(originName);
            metaColumn.setPrecision(precisionAndScale.getKey());
            metaColumn.setScale(precisionAndScale.getValue());
        } else if ("largeint".equalsIgnoreCase(originType)) {
            metaColumn.setColumnType(Types.VARCHAR);
            metaColumn.setPrecision(40);
        } else if ("date".equalsIgnoreCase(originType) || "datev2".equalsIgnoreCase(originType)) {
            metaColumn.setPrecision(0);
        } else if ("boolean".equalsIgnoreCase(originType)) {
            metaColumn.setColumnType(Types.BOOLEAN);
        }
    }

    private static boolean hasBrackets(String originName) {
        return originName.indexOf('(') != -1 && originName.indexOf(')') != -1;
    }

    /**
     * The text between the first '(' and the first ')' must be one integer, e.g. "varchar(255)"
     * gives 255.
     */
    private static int getPrecision(String originName) {
        return Integer.parseInt(originName.substring(originName.indexOf("(") + 1, originName.indexOf(")")));
    }

    /**
     * Both numbers are required: "decimal(10)" throws FineDPException, and so do digits that
     * overflow int.
     */
    private static Pair<Integer, Integer> getPrecisionAndScale(String originName) {
        java.util.regex.Matcher matcher = BRACKET_TWO_NUMBER_PATTERN.matcher(originName);
        if (matcher.find()) {
            try {
                int firstNumber = Integer.parseInt(matcher.group(1));
                int secondNumber = Integer.parseInt(matcher.group(2));
                return Pair.of(firstNumber, secondNumber);
            } catch (NumberFormatException e) {
                throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("column name:%s format conversion error:%s", originName, e.getMessage()));
            }
        } else {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("column name:%s format conversion error:", originName));
        }
    }

    /**
     * Returns an empty list when the line has no backtick names. Keys keep their clause order, and
     * duplicates are kept.
     */
    private static List<String> parseKeys(String line) {
        List<String> keys = new ArrayList<>();
        java.util.regex.Matcher matcher = PRIMARY_KEYS_PATTERN.matcher(line);
        while (matcher.find()) {
            String columnName = matcher.group(1);
            keys.add(columnName);
        }
        return keys;
    }

}
