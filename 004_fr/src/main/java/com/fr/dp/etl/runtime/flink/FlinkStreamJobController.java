/*
 * Declares a Flink-named StreamJobController that adds no members of its own.
 */
package com.fr.dp.etl.runtime.flink;

import com.fr.dp.etl.runtime.core.controller.StreamJobController;

public class FlinkStreamJobController implements StreamJobController {

}
