/*
 * Holds lowercase translator name constants, each lowercased once when the class is loaded.
 */
package com.lorbenex.polars.server.transform;

public class FunctionTranslatorName {

	public static final String BI_STD_TRANSLATOR_NAME = "BIStdTranslator".toLowerCase();

	public static final String BI_TRANSLATOR_NAME = "BITranslator".toLowerCase();

    public static final String BI_TRANSLATORV2_NAME = "BITranslatorV2".toLowerCase();
}
