/*
 * Empty class with no fields or methods.
 */
package com.fr.dp.etl.conf;

public class SparkConfig {

}
