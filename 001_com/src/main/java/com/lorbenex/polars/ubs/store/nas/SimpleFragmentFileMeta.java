/*
 * Binds one file path to a FragmentFileClient and answers slice queries for that file by
 * forwarding each call with that path. Nothing is cached here, so every call is a fresh request to
 * the client.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.store.nas.server.FragmentFileClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleFragmentFileMeta implements FragmentFileMeta {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleFragmentFileMeta.class);
    private final XPath path;
    private final FragmentFileClient client;

    public SimpleFragmentFileMeta(XPath path, FragmentFileClient client) {
        this.path = path;
        this.client = client;
    }

    @Override
    public long[] getSliceSerials(long... ids) {
        return client.getSliceSerials(this.path, ids);
    }

    @Override
    public int[] getSliceIndex(long... ids) {
        return client.getSliceIndex(this.path, ids);
    }

    @Override
    public Pair<Long, String> getSliceInfo4Writer() {
        return client.getSliceSerial4Writer(this.path);
    }
}
