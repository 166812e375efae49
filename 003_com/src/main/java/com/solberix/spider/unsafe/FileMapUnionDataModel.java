/*
 * Presents several FileMapDataModels as one DataModel whose rows are those of each sub-model in
 * array order. Nothing is opened at construction. The first getter call runs checkOpen, which
 * checks the data version under the read lock, then takes the lock again, checks once more and
 * opens every sub-model. The lock stays held until close, and the model registers with the default
 * resource manager so that release closes it. A version mismatch raises
 * InconsistentVersionException.
 */
package com.solberix.spider.unsafe;

import com.solberix.api.model.DataModel;
import com.solberix.mem.model.KnownSizeEstimation;
import com.solberix.mem.model.SizeOfEstimator;
import com.solberix.spider.procedure.ReadLock;
import com.solberix.utils.CompareUtils;
import com.fr.log.FineLoggerFactory;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.function.LongSupplier;

public class FileMapUnionDataModel implements AutoOpenResource, DataModel, KnownSizeEstimation {
    protected ReadLock lock;
    protected long currentVersion;
    protected LongSupplier howToGetVersion;
    protected FileMapDataModel[] subDataModels;
    /**
     * Cumulative row counts: offset[i] is the number of rows in sub-models 0 through i, so the
     * last entry is the total. With sub-model sizes 3 and 5, offset is [3, 8].
     */
    private int[] offset;

    public FileMapUnionDataModel(ReadLock lock, long currentVersion, LongSupplier howToGetVersion, FileMapDataModel[] subDataModels) {
        this.lock = lock;
        this.currentVersion = currentVersion;
        this.howToGetVersion = howToGetVersion;
        this.subDataModels = subDataModels;
        offset = new int[subDataModels.length];
        int rowCount = 0;
        for (int i = 0; i < offset.length; i++) {
            rowCount += subDataModels[i].getRowSize();
            offset[i] = rowCount;
        }
    }

    /**
     * Finds, by a linear scan, the first sub-model whose cumulative count exceeds the row. With
     * offset [3, 8], row 2 maps to 0, rows 3 and 7 map to 1, and row 8 or beyond throws
     * IllegalStateException listing the offsets.
     */
    protected int whichSubDataModel(int row) {
        for (int i = 0; i < offset.length; i++) {
            if (offset[i] > row) {
                return i;
            }
        }
        throw new IllegalStateException(Arrays.toString(offset));
    }

    /**
     * Subtracts the rows of the earlier sub-models. With offset [3, 8], union row 4 in sub-model 1
     * becomes 4 - 3 = 1.
     */
    private int offsetRow(int row, int whichSubDataModel) {
        return whichSubDataModel == 0 ? row : row - offset[whichSubDataModel - 1];
    }

    /**
     * Set only after every sub-model has opened and the model has registered; cleared by close.
     */
    private boolean isOpen = false;

    /**
     * Returns at once when open. Otherwise it checks the version first, so a stale model fails
     * before any sub-model is opened.
     */
    protected void checkOpen() {
        if (isOpen) {
            return;
        }
        checkVersionChanged();
        openActually();
    }

    private void openActually() {
        // This lock is kept after a successful open and is released only by close or by a failed
        // open.
        lock.waitLockOrThrow();
        int opened = 0;
        try {
            // Checked again under this lock because the version may have changed after
            // checkVersionChanged released it.
            if (howToGetVersion.getAsLong() != currentVersion) {
                throw new InconsistentVersionException("The data has been updated");
            }
            for (FileMapDataModel subDataModel : subDataModels) {
                subDataModel.open();
                opened++;
            }
            FineLoggerFactory.getLogger().debug("[FastEtl]Thread {} open dataModel succeed, value:({})", Thread.currentThread().getName(), this);
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().debug("[FastEtl]Thread {} open dataModel failed, value:({})", Thread.currentThread().getName(), this);
            for (int i = 0; i < opened; i++) {
                try {
                    subDataModels[i].close();
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().debug("FileMapDataModel close failed, msg: ({})", e.getMessage());
                }
            }
            lock.unlock();
            throw t;
        }
        // Registered and marked open only once every sub-model is open, so release reaches close.
        ResourceManager.Default.get().register(this);
        isOpen = true;
    }

    private void checkVersionChanged() {
        lock.waitLockOrThrow();
        try {
            long newVersion = howToGetVersion.getAsLong();
            if (newVersion != currentVersion) {
                throw new InconsistentVersionException("The data has been updated");
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        // Every sub-model is closed even if one fails, and the lock is released and isOpen
        // cleared. Only then is a failure reported as IllegalStateException, so the model can
        // still be opened again.
        if (isOpen) {
            Throwable record = null;
            for (FileMapDataModel subDataModel : subDataModels) {
                try {
                    subDataModel.close();
                } catch (Throwable t) {
                    record = t;
                    FineLoggerFactory.getLogger().debug("FileMapDataModel close failed, msg: ({})", t.getMessage());
                }
            }
            lock.unlock();
            isOpen = false;
            if (record != null) {
                throw new IllegalStateException("[FastEtl] close dataModel failed, value: " + this);
            }
        }
    }


    /**
     * The copy gets its own copied sub-models but shares the lock object, version and version
     * supplier, and it starts unopened.
     */
    FileMapUnionDataModel copy() {
        return new FileMapUnionDataModel(this.lock, this.currentVersion, howToGetVersion,
                Arrays.stream(subDataModels).map(FileMapDataModel::copy).toArray(FileMapDataModel[]::new));
    }

    @Override
    public int getColumnSize() {
        checkOpen();
        // Takes the column count from the first sub-model, so at least one must exist and all must
        // share columns.
        return subDataModels[0].getColumnSize();
    }

    @Override
    public int getRowSize() {
        checkOpen();
        return offset[offset.length - 1];
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        checkOpen();
        // Compares through getObject because the two rows may lie in different sub-models.
        return CompareUtils.compare(getObject(row1, column), getObject(row2, column));
    }

    @Override
    public boolean getBoolean(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getBoolean(offsetRow(row, i), column);
    }

    @Override
    public int getInt(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getInt(offsetRow(row, i), column);
    }

    @Override
    public long getLong(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getLong(offsetRow(row, i), column);
    }

    @Override
    public float getFloat(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getFloat(offsetRow(row, i), column);
    }

    @Override
    public double getDouble(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getDouble(offsetRow(row, i), column);
    }

    @Override
    public String getString(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getString(offsetRow(row, i), column);
    }

    @Override
    public Date getDate(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getDate(offsetRow(row, i), column);
    }

    @Override
    public Time getTime(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getTime(offsetRow(row, i), column);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getTimestamp(offsetRow(row, i), column);
    }

    @Override
    public Object getObject(int row, int column) {
        checkOpen();
        int i = whichSubDataModel(row);
        return subDataModels[i].getObject(offsetRow(row, i), column);
    }

    @Override
    public long estimatedSize() {
        // Sums the estimates of all sub-models without opening them.
        return Arrays.stream(subDataModels).mapToLong(d -> SizeOfEstimator.sizeOf(d).value()).sum();
    }
}
