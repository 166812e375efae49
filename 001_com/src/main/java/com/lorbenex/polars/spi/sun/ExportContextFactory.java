/*
 * Creates ExportContext instances for a slash-separated node path through one static creator
 * function. The creator must be registered before product is called, and a later registration
 * replaces the earlier one.
 */
package com.lorbenex.polars.spi.sun;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.function.Function;

public class ExportContextFactory {

  private static Function<String, ExportContext> contextCreator;

  public static ExportContext product(String path){
    Preconditions.checkArgument(contextCreator != null, "ExportContextFactory hasn't register context creator");
    return contextCreator.apply(path);
  }

  /**
   * 注册ExportContext创建器
   */
  public static void registerCreator(Function<String, ExportContext> supplier) {
    ExportContextFactory.contextCreator = supplier;
  }

}
