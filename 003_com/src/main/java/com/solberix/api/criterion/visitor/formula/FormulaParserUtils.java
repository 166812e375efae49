/*
 * Converts formula text between three column-reference notations: named placeholders ${name},
 * positional ids $i$, and renamed ${name}. Each replace method rewrites the whole formula with
 * String.replace and returns it in a Pair together with a map that records which placeholder
 * stands for which name. Ids are built only through makeId and bracketsId, so the notations stay
 * consistent with each other. No state is kept between calls.
 */
package com.solberix.api.criterion.visitor.formula;

import com.solberix.api.criterion.utils.ValueTypeUtils;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.utils.CompareUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaParserUtils {
    /**
     * Edits the builder in place and returns that same instance. When length is above zero and any
     * comma is present, only the last comma is removed: "a,b," becomes "a,b", and "a,b" becomes
     * "ab". A length of zero or less leaves the builder untouched.
     */
    public static StringBuilder dealWithFormula(StringBuilder stringBuilder, int length) {
        if (length > 0) {
            if (stringBuilder.toString().contains(",")) {
                return stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
            }
        }
        return stringBuilder;
    }

    /**
     * Index 3 gives "$3$". The closing dollar means "$1$" is never a substring of "$11$", so
     * replacing one id cannot damage a longer one.
     */
    public static String makeId(int index) {
        return "$" + index + "$";
    }

    public static String makeId(String id) {
        return "$" + id + "$";
    }

    public static String bracketsId(String id) {
        return "${" + id + "}";
    }

    /**
     * The object must be non-null, because toString is called on it first. Only values that
     * ValueTypeUtils types as String get double quotes; their contents are not changed.
     */
    public static String createStringConstant(Object object) {
        String value = object.toString();
        Type type = ValueTypeUtils.getFieldType(object);
        if (CompareUtils.isEqual(type, Type.String)) {
            value = "\"" + value + "\"";
        }
        return value;
    }

    /**
     * ${xx} -> $0$
     */
    public static Pair<String, Map<String, String>> replaceBracketsId(String formula, List<String> params) {
        // For params [a, b], "${a}+${b}" becomes "$0$+$1$" with cells {$0$=a, $1$=b}. Ids follow
        // list positions. If a name is repeated, its later index still gets a map entry but
        // matches nothing in the text.
        Map<String, String> cells = new HashMap<>();
        for (int i = 0; i < params.size(); i++) {
            String colname = params.get(i);
            String idColname = makeId(i);
            cells.put(idColname, colname);
            formula = formula.replace(bracketsId(colname), idColname);
        }
        return new Pair<>(formula, cells);
    }

    /**
     * $xx$ -> ${}
     */
    public static Pair<String, Map<String, String>> replace$Id2Brackets(String formula, Map<String, String> params) {
        // This reverses replaceBracketsId, but the returned map is inverted to name -> id. For
        // {$0$=a}, "$0$*2" becomes "${a}*2" with cells {a=$0$}.
        Map<String, String> cells = new HashMap<>();
        for (String id : params.keySet()) {
            formula = formula.replace(id, bracketsId(params.get(id)));
            cells.put(params.get(id), id);
        }
        return new Pair<>(formula, cells);
    }

    /**
     * ${xx} -> ${}
     */
    public static Pair<String, Map<String, String>> replaceBrackets2Brackets(String formula, Map<String, String> params) {
        // Renames placeholders from ${key} to ${value}. The returned map points each new name back
        // to its old name.
        Map<String, String> cells = new HashMap<>();
        for (String id : params.keySet()) {
            formula = formula.replace(bracketsId(id), bracketsId(params.get(id)));
            cells.put(params.get(id), id);
        }
        return new Pair<>(formula, cells);
    }
}
