/*
 * Turns the "value" entry of a JSON object into a typed parameter value, with one enum constant
 * per value kind. Most constants read "value", convert it, store it on the given Parameter and
 * return that same Parameter. Multi and JSONArray return a new MultiFieldParameter instead, built
 * from a JSON array. Date picks a formatter by the shape of the text and logs parse failures
 * rather than throwing them.
 */
package com.fr.base;

import com.fr.data.impl.TableColumn;
import com.fr.general.DateUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.FormulaProvider;
import com.fr.stable.bridge.StableFactory;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.regex.Pattern;

public enum ParameterTypeHandler {
    String {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            toProcess.setValue(jo.getString("value"));

            return toProcess;
        }
    },
    Integer {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            // A non-numeric string makes valueOf throw NumberFormatException, which is not caught
            // here; Double and Long behave the same way.
            toProcess.setValue(java.lang.Integer.valueOf(jo.getString("value")));

            return toProcess;
        }
    },
    Double {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            toProcess.setValue(java.lang.Double.valueOf(jo.getString("value")));

            return toProcess;
        }
    },
    Date {
        // The single-letter M and d accept one- or two-digit months and days; both formatters are
        // per-constant instance fields, shared by every call.
        private final DateTimeFormatter FORMAT2 = DateTimeFormatter.ofPattern("yyyy-M-d");
        private final DateTimeFormatter FORMAT1 = DateTimeFormatter.ofPattern("yyyy/M/d");


        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            String dateString = jo.getString("value");
            try {

                // Text matching DATE_PATTERN is parsed with the dash formatter, and anything else
                // with the slash formatter; text in neither form fails in parse.
                TemporalAccessor accessor = match(dateString).parse(dateString);
                // Only year, month and day are read, so the stored date carries no time of day.
                toProcess.setValue(DateUtils.createDate(accessor.get(ChronoField.YEAR), accessor.get(ChronoField.MONTH_OF_YEAR), accessor.get(ChronoField.DAY_OF_MONTH)));
            } catch (DateTimeParseException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }

            return toProcess;
        }

        private DateTimeFormatter match(String target) {
            return DATE_PATTERN.matcher(target).matches() ? FORMAT2 : FORMAT1;
        }
    },
    Boolean {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            toProcess.setValue(jo.getBoolean("value"));
            return toProcess;
        }
    },
    Formula {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            // The formula object is created by name through the factory; its text is stored as-is
            // and not evaluated here.
            FormulaProvider formula = (FormulaProvider) StableFactory.createXmlObject("Formula");

            formula.setContent(jo.getString("value"));
            toProcess.setValue(formula);

            return toProcess;
        }
    },
    Long {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            toProcess.setValue(java.lang.Long.valueOf(jo.getString("value")));
            return toProcess;
        }
    },
    Multi {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            // The returned object is a different Parameter from toProcess, so callers must use the
            // return value.
            return processMultiPara(jo, toProcess);
        }
    },
    JSONArray {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            return processMultiPara(jo, toProcess);
        }
    },
    TableColumn {
        @Override
        public Parameter parseJson(JSONObject jo, Parameter toProcess) throws JSONException {
            // The table name and column index are read from a nested object under "value", not
            // from a plain string.
            JSONObject value = jo.optJSONObject("value");
            String tn = value.optString("tableDataName");
            int col = value.optInt("columnIndex");
            toProcess.setValue(new TableColumn(tn, col));
            return toProcess;
        }
    };

    /**
     * It is used with matches(), which must cover the whole string, so text with anything after
     * the day falls to the slash formatter.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}");

    private static Parameter processMultiPara(JSONObject jo, Parameter toProcess) throws JSONException {
        // Only the name is copied from toProcess; nothing else on it is carried over to the new
        // parameter.
        MultiFieldParameter multiPara = new MultiFieldParameter(toProcess.getName());
        multiPara.parseValueJSON(jo.getJSONArray("value"));
        return multiPara;
    }

    /**
     * Every constant above overrides this; the base form returns the parameter untouched.
     */
    public Parameter parseJson(JSONObject jo, Parameter toParse) throws JSONException {
        return toParse;
    };
}
