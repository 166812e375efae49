package com.fr.dp.etl.runtime.job;

/**
 * Engine that runs a stream job: the built-in FDL engine or Flink.
 */
public enum StreamEngineType {
    FDL,
    FLINK
}
