/*
 * Holds a shared RPC constant naming the pipeline load balancer.
 */
package com.fr.dp.work.distributed.rpc;

public interface PipelineRpcConstants {

    String PIPELINE_LOAD_BALANCER = "PIPELINE_LOAD_BALANCER";
}
