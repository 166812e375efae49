/*
 * Receives imported content as file arrays and byte arrays keyed by string.
 */
package com.lorbenex.polars.schema;

import java.io.File;
import java.util.Map;

/**
 * import 文件
 *
 */
public interface SchemaImport {

	void inputFiles(Map<String, File[]> files);

	/**
	 * 文件内容
	 */
	void inputBytes(Map<String,byte[]> bytes);
}
