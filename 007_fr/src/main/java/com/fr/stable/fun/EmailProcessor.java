/*
 * Email-processor plugin point: the platform email processor contract plus Immutable, with XML tag
 * and API level 1.
 */
package com.fr.stable.fun;

import com.fr.base.email.provider.FineEmailProcessorProvider;
import com.fr.stable.fun.mark.Immutable;

/**
 * 用于在ASWebServer启动时初始化
 *
 */
public interface EmailProcessor extends FineEmailProcessorProvider, Immutable {
    String XML_TAG = "EmailProcessor";

    int CURRENT_LEVEL = 1;
}
