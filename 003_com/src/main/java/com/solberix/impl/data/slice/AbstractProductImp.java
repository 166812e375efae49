/*
 * Collects compressed column slices produced elsewhere and merges them into one set of columns
 * once all have arrived. Callers queue each ColumnarCollection with put and call addSliceCount
 * once per expected slice. getMerged then polls that many collections, orders them by each
 * collection's own index, and passes the ordered list to the subclass merge. The memory held by
 * queued collections is tallied in a MemorySizeWrapper and reported to MemHelper; a refused report
 * releases the tally and throws. getMerged releases the tally in its finally block.
 */
package com.solberix.impl.data.slice;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.data.slice.ColumnarCollection;
import com.solberix.api.data.slice.Product;
import com.solberix.api.data.slice.ProductController;
import com.solberix.constant.Type;
import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.MergeDataEngineException;
import com.solberix.exception.TimeoutException;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.mem.MemHelper;
import com.solberix.mem.model.KnownSizeEstimation;
import com.solberix.mem.model.SizeOfEstimator;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public abstract class AbstractProductImp implements Product, KnownSizeEstimation {
    /**
     * Filled by put and drained by getMerged; the deque is created without a capacity bound.
     */
    private BlockingDeque<ColumnarCollection> unmerged;
    /**
     * Number of collections getMerged waits for; only addSliceCount raises it and nothing resets
     * it, so getMerged expects indices 0 to count-1.
     */
    private int count;
    private Type[] types;
    private ProductController productController;
    private MemHelper memHelper = MemHelper.getDefault();
    private MemorySizeWrapper memorySizeWrapper;

    protected AbstractProductImp(Type[] types, ProductController productController) {
        this.types = types;
        this.productController = productController;
        this.unmerged = new LinkedBlockingDeque<ColumnarCollection>();
        this.count = 0;
        memHelper.registerThread();
        memorySizeWrapper = new MemorySizeWrapper();
    }

    /**
     * Reports the running tally to MemHelper; on refusal it calls releaseSlice before throwing the
     * handled exception, so the tally is handed back first.
     */
    private void checkAvailable() {
        if (!memHelper.deltaReport(memorySizeWrapper)) {
            MemoryErrorException throwable = new MemoryErrorException(memHelper.getThreadMemSize());
            releaseSlice();
            throw EngineExceptionHandlerManager.INSTANCE.handle(throwable);
        }
    }

    @Override
    public void releaseSlice() {
        memHelper.release(memorySizeWrapper);
        // Zeroing after release means a later call, such as the one in getMerged's finally after a
        // failed check, releases nothing more.
        memorySizeWrapper.reset();
    }


    @Override
    public void put(ColumnarCollection columnarCollection) {
        try {
            // Size is added only after the collection is queued; an interrupted put leaves it
            // neither queued nor counted, and only a log entry remains.
            unmerged.put(columnarCollection);
            memorySizeWrapper.addMem(SizeOfEstimator.sizeOf(columnarCollection).value());
        } catch (InterruptedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void addSliceCount() {
        count++;
        // Each new slice re-reports the tally, so a memory refusal can surface here before merging
        // starts.
        checkAvailable();
    }

    @Override
    public void tagDirty() {
        productController.interrupt();
    }

    @Override
    public BaseColumnar[] getMerged() {
        try {
            List<BaseColumnar[]> list = new ArrayList<BaseColumnar[]>();
            Map<Integer, BaseColumnar[]> map = new HashMap<Integer, BaseColumnar[]>();
            // Collections may arrive in any order, so they are keyed by index; each poll waits up
            // to 10 minutes, and a null result becomes a TimeoutException.
            for (int i = 0; i < count; i++) {
                ColumnarCollection collection = unmerged.poll(10, TimeUnit.MINUTES);
                if (collection == null) {
                    throw new TimeoutException("Timeout on merge take()");
                }
                checkAvailable();
                BaseColumnar[] columnars = collection.getCompressed();
                int index = collection.getIndex();
                // A collection without compressed columns is treated the same as a timeout.
                if (columnars == null) {
                    throw new TimeoutException("Timeout on merge take()");
                }
                map.put(index, columnars);
            }
            // Rebuilds index order: count 3 with arrivals indexed 2, 0, 1 gives the list for 0, 1,
            // 2; an absent or duplicated index leaves a null entry.
            for (int i = 0; i < count; i++) {
                list.add(map.get(i));
            }
            // Only reached empty when count is 0.
            if (list.size() == 0) {
                return null;
            }
            return merge(list, types);
        } catch (InterruptedException e) {
            throw new MergeDataEngineException("One of slice compress failed, interrupt");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new MergeDataEngineException("Something error on getMerged");
        } finally {
            releaseSlice();
        }
    }

    @Override
    public long estimatedSize() {
        return SizeOfEstimator.sizeOf(memorySizeWrapper).value();
    }

    /**
     * Receives one compressed column array per slice, already in index order.
     */
    protected abstract BaseColumnar[] merge(List<BaseColumnar[]> compressedList, Type[] type);
}
