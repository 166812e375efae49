/*
 * Maps a logical XPath to a java.nio Path on disk through its single method.
 */
package com.lorbenex.polars.core;

import java.nio.file.Path;

public interface XPathDiskAbsolute {

    Path getDiskFilePath(XPath path);

}
