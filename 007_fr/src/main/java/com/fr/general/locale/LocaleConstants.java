/*
 * Shared separators for building file names: an underscore before a locale part and a dot before
 * an extension.
 */
package com.fr.general.locale;

public class LocaleConstants {

    public static final String UNDERLINE = "_";

    public static final String DOT = ".";

}
