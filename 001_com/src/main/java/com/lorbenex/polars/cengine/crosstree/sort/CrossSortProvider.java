/*
 * Sorts a cross tab taken from an upstream provider. It fetches the whole cross tab and then
 * closes and drops the upstream provider. Next it attaches proxied summary values to both trees,
 * built from the origin data model and the cross-info indexes. It then sorts the Y tree and then
 * the X tree with the configured sort infos. The stream form runs the same steps and yields the
 * sorted cross tab as a single element.
 */
package com.lorbenex.polars.cengine.crosstree.sort;

import com.lorbenex.polars.cengine.ChainedDataHolder;
import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.OnceCustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.StreamDataIterator;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.cengine.model.tree.dmtree.ArrayTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.ProxyXGistValues;
import com.lorbenex.polars.cengine.model.tree.dmtree.ProxyYGistValues;
import com.lorbenex.polars.cengine.model.utils.SortUtil;
import com.lorbenex.polars.io.Context;

import java.io.IOException;

public class CrossSortProvider extends OnceCustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>> {
    /**
     * Not final because it is set to null once the data has been fetched. This means getAllData0
     * can run at most once per instance, including when it is called through the stream path.
     */
    private CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>> provider;
    private final CrossSortConfig config;

    public CrossSortProvider(CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>> provider, CrossSortConfig config) {
        this.provider = provider;
        this.config = config;
        this.closer.register(provider);
    }

    @Override
    protected ReferenceReleasableDataHolder<CrossTab> getAllData0(Context context) {
        // The holder is fetched before the provider is closed, and it stays in use afterwards. It
        // is handed to the returned ChainedDataHolder.
        ReferenceReleasableDataHolder<CrossTab> allData = provider.getAllDataProvider(context);
        try {
            provider.close();
            provider = null;
        } catch (IOException e) {
            // A close failure is rethrown unchecked because this method declares no checked
            // exceptions.
            throw new IllegalStateException(e);
        }
        CrossTab crossTab = allData.getData();
        ((ArrayTree) crossTab.getXTree()).proxyGistSummary(new ProxyXGistValues(crossTab.getOriginDataModel(), crossTab.getCrossInfo().getXConvergeIndex(), crossTab.getCrossInfo().getXSortIndex()));
        ((ArrayTree) crossTab.getYTree()).proxyGistSummary(new ProxyYGistValues(crossTab.getOriginDataModel(), crossTab.getCrossInfo().getYConvergeIndex()));
        // Sorting results are not returned. The trees belong to the crossTab object, which is
        // returned after both sorts, so the sorts must act on those trees directly.
        SortUtil.sort(config.getYSortInfos(), crossTab.getYTree(), context);
        SortUtil.sort(config.getXSortInfos(), crossTab.getXTree(), context);
        return new ChainedDataHolder<>(crossTab, allData, context);
    }

    @Override
    protected StreamDataIterator<CrossTab> getStreamDataIterator0(Context context) {
        // The full sort runs eagerly, when the iterator is created rather than when the first
        // element is read.
        ReferenceReleasableDataHolder<CrossTab> cross = getAllData0(context);
        return new StreamDataIterator<CrossTab>() {
            // Set by the first next call, after which hasNext reports no more elements, giving
            // exactly one element.
            boolean getted = false;

            @Override
            public boolean hasNext() {
                return !getted;
            }

            @Override
            public CrossTab next() {
                getted = true;
                return cross.getData();
            }

            @Override
            public void release() {
                // Releasing the iterator releases the chained holder built in getAllData0.
                cross.release();
            }
        };
    }
}
