/*
 * Exposes exported content as byte arrays and file arrays keyed by string.
 */
package com.lorbenex.polars.schema;

import java.io.File;
import java.util.Map;

public interface SchemaExport {


	/**
	 * 文件内容
	 */
	Map<String,byte[]> getBytes();


	Map<String, File[]> getFiles();


}
