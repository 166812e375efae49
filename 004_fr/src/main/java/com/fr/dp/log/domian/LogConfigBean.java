/*
 * Declares no fields or methods; only the implicit default constructor exists.
 */
package com.fr.dp.log.domian;

public class LogConfigBean {
}
