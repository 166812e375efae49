/*
 * Builds a LocaleImageMark from a base path and an extension.
 */
package com.fr.general.locale.image;

public interface LocaleImageMarkCreator {

    LocaleImageMark create(String dir, String suffix);

}
