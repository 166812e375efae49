/*
 * Marker for serializable commands with result type R; Jackson writes each command's class name
 * when serializing.
 */
package com.fr.dp.scheduler.distributed.spi.rpc;

import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public interface RpcCommand<R> extends Serializable {

}
