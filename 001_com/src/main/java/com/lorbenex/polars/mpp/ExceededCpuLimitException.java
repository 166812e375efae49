/*
 * Query failure raised for exceeding a CPU limit. It carries the EXCEEDED_CPU_LIMIT error code,
 * and its message names the limit and the level where that limit was defined.
 */
package com.lorbenex.polars.mpp;

import com.lorbenex.polars.mpp.spi.PolarsMppException;
import com.lorbenex.polars.mpp.spi.StandardErrorCode;

import io.airlift.units.Duration;

public class ExceededCpuLimitException
    extends PolarsMppException {

  public ExceededCpuLimitException(Duration limit, String limitSource) {
    super(StandardErrorCode.EXCEEDED_CPU_LIMIT, String.format("Exceeded CPU limit of %s defined at the %s level", limit, limitSource));
  }
}
