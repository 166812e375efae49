/*
 * Decides whether a commit message is passed on; the queue wrapper asks this before enqueueing.
 */
package com.lorbenex.polars.lake.callback.impl;

import com.lorbenex.polars.lake.callback.common.PolarsWriteCommitCallbackMessage;

public interface CallBackMessageFilter {

    boolean shouldCallBack(PolarsWriteCommitCallbackMessage message);
}
