/*
 * Keeps a lazily created shared instance that maps integer format codes to localized category
 * names and to fixed lists of number, currency, percent, per-mille, scientific, date and time
 * patterns. getContents and getName translate between a localized name and a code, and
 * getFormatArray picks the pattern list, with separate date and time lists for widgets.
 * createJSONArray emits one JSON object per category through FormatMap, which reads back through
 * getInstance. getFormatValue renders a preview string and getFormat builds a Format object; both
 * send codes 1–4 and 8 to decimal formatting, and codes 5 and 6 to date formatting.
 */
package com.fr.data.core;

import com.fr.base.CoreDecimalFormat;
import com.fr.base.TextFormat;
import com.fr.general.ComparatorUtils;
import com.fr.general.date.FineDateFormat;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.ArrayUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatField {
	/**
	 * Shared instance, created on the first getInstance call and reused by FormatMap.
	 */
	private static FormatField format;
	/**
	 * Sample number that the numeric preview formats; the fallback returns of getFormatValue give
	 * the same digits as a literal string.
	 */
	private final static double DOUBLE_VALUE = 12345.6789;
	/**
	 * Category names are looked up once when the instance is built, so getContents matches
	 * callers' text against the locale in effect at that moment.
	 */
	private final String NULL = InterProviderFactory.getProvider().getLocText("Fine-Core_StyleFormat_None");
	private final String NUMBER = InterProviderFactory.getProvider().getLocText("Fine-Core_Number");
	private final String CURRENCY = InterProviderFactory.getProvider().getLocText("Fine-Core_StyleFormat_Currency");
	private final String PERCENT = InterProviderFactory.getProvider().getLocText("Fine-Core_StyleFormat_Percent");
	private final String SCIENTIFIC = InterProviderFactory.getProvider().getLocText("Fine-Core_StyleFormat_Scientific");
	private final String DATE = InterProviderFactory.getProvider().getLocText("Fine-Core_StyleFormat_Date");
	private final String TIME = InterProviderFactory.getProvider().getLocText("Fine-Core_StyleFormat_Time");
	private final String TEXT = InterProviderFactory.getProvider().getLocText("Fine-Core_StyleFormat_Text");
	private final String THOUSANDTHS = InterProviderFactory.getProvider().getLocText("Fine-Core_StyleFormat_Thousandths");

	private final String[] noneArray = new String[] {};
	private final String[] numberArray = new String[] { "#0", "#0.00", "#0.0#", "#,##0", "#,##0.00" };
	private final String[] currencyArray = new String[] { "¤#0", "¤#0.00", "¤#,##0", "¤#,##0.0", "¤#,##0.00",
			"¤#,##0;¤-#,##0", "¤#,##0.00;¤-#,##0.00", "¤#,##0.00;(¤#,##0.00)", "$#,##0;($#,##0)",
			"$#,##0.00;($#,##0.00)", "#,##0;-#,##0" };
	private final String[] percentArray = new String[] { "#0%", "#0.0%", "#0.00%", "#0.000%", "#0.0000%" };
	private final String[] thousandthsArray = new String[] { "#0‰", "#0.0‰", "#0.00‰", "#0.000‰", "#0.0000‰" };
	private final String[] scientficArray = new String[] { "0.00E00", "##0.0E0" };
	private final String[] dateArray = new String[] { "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd", "yyyy-M-d", "yyyy/M/d",
			"yyyy-MM", "yyyy/MM", "MM/dd/yyyy", "EEEEE, MMMMM dd, yyyy", "MMMM d, yyyy", "MM/d/yy", "d-MMM-yy",
			"MM.d.yyyy", "MMM. d, yyyy", "d MMMMM yyyy", "MMMMM yy", "MM-yy", "d-MMM", "M-d-yy" };
	private final String[] timeArray = new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd hh:mm:ss", "yyyy-M-d h:mm",
			"yyyy-M-d H:mm", "HH:mm:ss", "hh:mm:ss", "MM/dd/yyyy hh:mm:ss", "MM/dd/yyyy HH:mm:ss",
			"MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss a", "MM/dd/yyyy h:mm a", "MM/dd/yyyy H:mm a", "h:mm",
			"H:mm", "h:mm:ss", "H:mm:ss", "hh:mm", "HH:mm", "mm:ss", "mm:ss.0", "[h]:mm:ss", "[H]:mm:ss",
			"h:mm:ss a", "HH:mm:ss a", "h:mm:ss a, z", "HH:mm:ss a, z" };
	
	/**
	 * Unlike dateArray, this list mixes in four localized patterns and adds year-only and dotted
	 * forms.
	 */
	private final String[] dateArray4Widget = new String[] { "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd", 
			InterProviderFactory.getProvider().getLocText("Fine-Core_DateFormat-yyyyMMdd"), "yyyy-M-d", "yyyy/M/d", 
			InterProviderFactory.getProvider().getLocText("Fine-Core_DateFormat-yyyyMd"), "yyyy-MM", "yyyy/MM", 
			InterProviderFactory.getProvider().getLocText("Fine-Core_DateFormat-yyyyMM"), "yyyy", 
			InterProviderFactory.getProvider().getLocText("Fine-Core_DateFormat-yyyy"), "MM/dd/yyyy", 
			"MM/d/yy", "MM.dd.yyyy", "MM.d.yyyy", "MM-yy", "M-d-yy" };
	
	private final String[] timeArray4Widget = new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd hh:mm:ss", 
			"yyyy/MM/dd hh:mm:ss", "yyyy-MM-dd HH:mm:ss a", "yyyy/MM/dd HH:mm:ss a", "yyyy-MM-dd hh:mm:ss a", 
			"yyyy/MM/dd hh:mm:ss a", "MM/dd/yyyy hh:mm:ss", "MM/dd/yyyy HH:mm:ss",
			"MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss a", "MM/dd/yyyy h:mm a", "MM/dd/yyyy H:mm a", 
			"yyyy-M-d h:mm", "yyyy-M-d H:mm", "h:mm:ss a", "HH:mm:ss a", 
			"HH:mm:ss", "hh:mm:ss", "h:mm", "H:mm", 
			"h:mm:ss", "H:mm:ss", "hh:mm", "HH:mm", "mm:ss" };
	
	private final String[] textArray = new String[] {};

	/**
	 * Creates the instance only when none exists yet, and returns the same one on every later
	 * call.
	 */
	public static FormatField getInstance() {
		if (format == null) {

			format = new FormatField();
		}

		return format;

	}

	/**
	 * Emits codes 0 to 7 in code order; THOUSANDTHS has a name and a pattern list but no entry
	 * here.
	 */
	public JSONArray createJSONArray() throws Exception {
		JSONArray jsonarray = new JSONArray();

		jsonarray.put(new FormatMap(FormatContents.NULL).createJSON());
		jsonarray.put(new FormatMap(FormatContents.NUMBER).createJSON());
		jsonarray.put(new FormatMap(FormatContents.CURRENCY).createJSON());
		jsonarray.put(new FormatMap(FormatContents.PERCENT).createJSON());
		jsonarray.put(new FormatMap(FormatContents.SCIENTIFIC).createJSON());
		jsonarray.put(new FormatMap(FormatContents.DATE).createJSON());
		jsonarray.put(new FormatMap(FormatContents.TIME).createJSON());
		jsonarray.put(new FormatMap(FormatContents.TEXT).createJSON());

		return jsonarray;

	}

	/**
	 * Compares name against each localized category name and returns the first matching code. A
	 * null or unknown name falls through to NULL (0), so callers can't tell "none" apart from "not
	 * found".
	 */
	public int getContents(Object name) {
		if (ComparatorUtils.equals(NULL, name)) {
			return FormatContents.NULL;
		}
		if (ComparatorUtils.equals(NUMBER, name)) {
			return FormatContents.NUMBER;
		}
		if (ComparatorUtils.equals(CURRENCY, name)) {
			return FormatContents.CURRENCY;
		}
		if (ComparatorUtils.equals(PERCENT, name)) {
			return FormatContents.PERCENT;
		}
		if (ComparatorUtils.equals(SCIENTIFIC, name)) {
			return FormatContents.SCIENTIFIC;
		}
		if (ComparatorUtils.equals(DATE, name)) {
			return FormatContents.DATE;
		}
		if (ComparatorUtils.equals(TEXT, name)) {
			return FormatContents.TEXT;
		}
		if (ComparatorUtils.equals(TIME, name)) {
			return FormatContents.TIME;
		}
		if (ComparatorUtils.equals(THOUSANDTHS, name)) {
			return FormatContents.THOUSANDTHS;
		}

		return FormatContents.NULL;
	}

	/**
	 * Inverse of getContents; any code outside 0–8 returns the "none" name.
	 */
	public String getName(int type) {
		switch (type) {
		case FormatContents.NULL:
			return NULL;
		case FormatContents.NUMBER:
			return NUMBER;
		case FormatContents.CURRENCY:
			return CURRENCY;
		case FormatContents.PERCENT:
			return PERCENT;
		case FormatContents.SCIENTIFIC:
			return SCIENTIFIC;
		case FormatContents.DATE:
			return DATE;
		case FormatContents.TEXT:
			return TEXT;
		case FormatContents.TIME:
			return TIME;
		case FormatContents.THOUSANDTHS:
			return THOUSANDTHS;
		}
		return NULL;
	}

	/**
	 * Defaults isWidget to true, so DATE and TIME yield the widget lists, not dateArray or
	 * timeArray.
	 */
	public String[] getFormatArray(int type) {
		return getFormatArray(type, true);
	}
	
	/**
	 * Returns the field array itself, not a copy, so a caller that changes an element changes it
	 * for every later caller. Unknown codes get the empty noneArray.
	 */
	public String[] getFormatArray(int type, boolean isWidget) {
		switch (type) {
		case FormatContents.NULL:
			return noneArray;
		case FormatContents.NUMBER:
			return numberArray;
		case FormatContents.CURRENCY:
			return currencyArray;
		case FormatContents.PERCENT:
			return percentArray;
		case FormatContents.SCIENTIFIC:
			return scientficArray;
		case FormatContents.DATE:
			return isWidget ? dateArray4Widget : dateArray;
		case FormatContents.TIME:
			return isWidget ? timeArray4Widget : timeArray;
		case FormatContents.TEXT:
			return textArray;
		case FormatContents.THOUSANDTHS:
			return thousandthsArray;
		}

		return noneArray;
	}

	// 日期与时间的format
	public String[] getDateFormatArray() {
		// Goes through the one-argument overload, so both parts come from the widget date and
		// widget time lists.
		return ArrayUtils.addAll(getFormatArray(FormatContents.DATE), getFormatArray(FormatContents.TIME));
	}

	/**
	 * Integer codes shared by every method here; the range checks in getFormatValue and getFormat
	 * rely on NUMBER through SCIENTIFIC being 1–4 and THOUSANDTHS being 8.
	 */
	public static class FormatContents {
		public static final int NULL = 0;
		public static final int NUMBER = 1;
		public static final int CURRENCY = 2;
		public static final int PERCENT = 3;
		public static final int SCIENTIFIC = 4;
		public static final int DATE = 5;
		public static final int TIME = 6;
		public static final int TEXT = 7;
		public static final int THOUSANDTHS = 8;

	}

	/**
	 * One category as JSON: its localized name under "key", its pattern list under "value" and its
	 * code under "contents".
	 */
	private static class FormatMap {
		private String key;
		private String[] value;
		private int contents;

		/**
		 * Fills name and patterns through the shared instance, so the patterns are the widget
		 * lists.
		 */
		public FormatMap(int type) {
			this.contents = type;
			setKey(FormatField.getInstance().getName(type));
			setValue(FormatField.getInstance().getFormatArray(type));
		}

		public JSONObject createJSON() {
			JSONObject jo = new JSONObject();
			jo.put("key", getKey());
			jo.put("value", getValue());
			jo.put("contents", contents);

			return jo;
		}

		public String getKey() {
			return key;
		}

		private void setKey(String key) {
			this.key = key;
		}

		public String[] getValue() {
			return value;
		}

		private void setValue(String[] value) {
			this.value = value;
		}
	}

	/**
	 * Uses code NULL, which takes neither branch of the range check and returns the plain sample
	 * string.
	 */
	public String getFormatValue() {
		return getFormatValue(FormatContents.NULL, null);
	}

	/**
	 * Formats a sample value (the current date or 12345.6789) for a preview.
	 * @param type
	 *            Format type
	 * @param format
	 *            Format pattern
	 * @return return the result string after format.
	 */
	public String getFormatValue(int type, String format) {
		// Codes 1–4 and 8 take the else branch (numeric). All other codes, including 0, negatives
		// and anything above 8, enter this branch, where only DATE and TIME produce output.
		if ((type > FormatContents.SCIENTIFIC  && type != FormatContents.THOUSANDTHS) || (type <= FormatContents.NULL)) {
			if (type == FormatContents.DATE || type == FormatContents.TIME) {
				// With no pattern, the current date is shown in Date.toString form.
				if (format == null || format.length() <= 0) {
					return new Date().toString();
				}
				// SimpleDateFormat throws IllegalArgumentException for a malformed pattern, and
				// nothing here catches it.
				return new SimpleDateFormat(format).format(new Date());
			}
		} else {
			if (format == null || format.length() <= 0) {
				return "12345.6789";
			}

			// The DecimalFormat constructor also throws IllegalArgumentException on a malformed
			// pattern, so an invalid numeric pattern propagates to the caller.
			CoreDecimalFormat decfmt = new CoreDecimalFormat(new DecimalFormat(format), format);

			return decfmt.formatRoundingModeUp(new Double(DOUBLE_VALUE));
		}
		// Reached by TEXT, NULL and every other non-date code outside the numeric set.
		return "12345.6789";
	}

	/**
	 * 取得格式化物件
	 * 
	 * @param type
	 *            格式化形態
	 * @param format
	 *            格式pattern
	 * @return 格式化物件
	 */
	public Format getFormat(int type, String format) {
		return getFormat(type, format, RoundingMode.HALF_EVEN);
	}
	
	/**
	 * 取得格式化物件
	 * 
	 * @param type
	 *            格式化形態
	 * @param format
	 *            格式pattern
	 * @param roundingMode
	 *            數字格式的捨入模式
	 * @return 格式化物件, 無對應形態時為null
	 */
	public Format getFormat(int type, String format, RoundingMode roundingMode) {
		// Same code split as getFormatValue: codes 1–4 and 8 are numeric, DATE and TIME are dates,
		// and TEXT gets the shared TextFormat.
		if ((type > FormatContents.SCIENTIFIC  && type != FormatContents.THOUSANDTHS) || (type <= FormatContents.NULL)) {
			if (type == FormatContents.DATE || type == FormatContents.TIME) {
				if (format == null || format.length() <= 0) {
					return new FineDateFormat();
				}
				try {
					FineDateFormat instance = FineDateFormat.getInstance(format);
					// 試格式化一次, 無效pattern時改用預設格式
					instance.format(new Date());
					return instance;
				} catch (Exception e) {
				}
				// A pattern that fails to build or fails the trial format yields a default
				// FineDateFormat instead of an exception.
				return new FineDateFormat();
			}
			if(type == FormatContents.TEXT) {
				return TextFormat.getInstance();
			}
		} else {
			// An empty or null pattern gives a DecimalFormat with an empty pattern; the
			// roundingMode argument is not applied to it.
			if (format == null || format.length() <= 0) {
				return new DecimalFormat("");
			}
			try {
				CoreDecimalFormat decfmt = new CoreDecimalFormat(format);
				decfmt.setRoundingMode(roundingMode);
				return decfmt;
			} catch (Exception e) {
			}
			// Any exception while building the decimal format, such as a bad pattern, falls back
			// to the same empty-pattern DecimalFormat.
			return new DecimalFormat("");
		}
		// Code 0, negative codes and codes above 8 get no Format at all.
		return null;

	}

}
