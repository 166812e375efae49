/*
 * Named unit of work consuming a MetaContext, usable with Driver.run's consumer form.
 */
package com.lorbenex.polars.record;

import java.util.function.Consumer;

public interface MetaOperation extends Consumer<MetaContext> {

    String operationName();
}
