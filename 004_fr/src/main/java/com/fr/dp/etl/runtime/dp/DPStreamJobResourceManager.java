package com.fr.dp.etl.runtime.dp;

import com.fr.dp.etl.runtime.core.resource.StreamJobResourceManager;

/**
 * 对应分布式版Stream ,参考Flink JobMaster
 */
public class DPStreamJobResourceManager implements StreamJobResourceManager {
}
