/*
 * Reports whether the JVM's default charset is exactly UTF-8, reading it on every call.
 */
package com.lorbenex.polars.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class EnvDetector {

	public boolean checkUTF8() {
		Charset charset = Charset.defaultCharset();
		return Objects.equals(charset, StandardCharsets.UTF_8) ;
	}


}
