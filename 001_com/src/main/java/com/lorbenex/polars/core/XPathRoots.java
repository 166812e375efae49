/*
 * Builds four root XPath constants once, at class initialization, by passing XPathFix root names
 * to XPath.get, which creates LogicalPath objects with false as the second argument.
 */
package com.lorbenex.polars.core;

public class XPathRoots {

    public static final XPath MATRIX_ROOT = XPath.get(XPathFix.MATRIX_ROOT_PATH);

    public static final XPath UBS_VCS_TIER_ROOT = XPath.get(XPathFix.UBS_VCS_TIER_ROOT_PATH);

    public static final XPath FRAGMENT_ROOT = XPath.get(XPathFix.FRAGMENT_ROOT_PATH);

    public static final XPath UBS_ROOT = XPath.get(XPathFix.UBS_ROOT_PATH);
}
