/*
 * Plugin extension point that supplies a custom BIDialect factory; BIDialectGenerator finds these
 * providers under XML_TAG.
 */
package com.solberix.api.dialect;

import com.fr.common.annotations.Open;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.stable.fun.mark.Mutable;

import java.util.Optional;
import java.util.function.Function;

/**
 * 定制BIDialect的接口。
 */
@Open
public interface BIDialectProvider extends Mutable {

    String XML_TAG = "BIDialectProvider";

    int CURRENT_LEVEL = 1;

    /**
     * Should return empty for dialects it does not handle; a null function makes
     * BIDialectGenerator skip this provider.
     */
    Function<Dialect, Optional<BIDialect>> getBIDialect();

}
