/*
 * Post-stage handler contract; it forces implementers to define their sort index.
 */
package com.fr.dp.gateway.core.handler.post;

import com.fr.dp.gateway.core.handler.Handler;

public interface PostHandler extends Handler {

    @Override
    int getSortIndex();
}
