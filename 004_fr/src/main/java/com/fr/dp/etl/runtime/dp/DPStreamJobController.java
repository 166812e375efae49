package com.fr.dp.etl.runtime.dp;

import com.fr.dp.etl.runtime.core.controller.StreamJobController;

/**
 * 对应分布式版Stream ,参考Flink JobMaster
 */
public class DPStreamJobController implements StreamJobController {
}
