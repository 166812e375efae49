/*
 * Presents a stream of RPC result messages as a forward-only row cursor. A DataReceiver wrapped
 * around the message iterator deserializes each StreamDataStruct payload with Kryo into an
 * Object[]. next moves to that row, and the typed getters convert one cell of it through
 * CastUtils. Row count and value comparison throw DSUnsupportedException. close runs the cancel
 * action only when the iterator still holds messages.
 */
package com.solberix.spider.impl.data;

import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.base.lambda.Action0;
import com.solberix.exception.DSUnsupportedException;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.impl.helper.DataReceiver;
import com.solberix.spider.rpc.generated.SpiderExecProto;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Iterator;

public class RPCStreamDataModel implements StreamDataModel {

    /**
     * Reported by getColumnSize as given by the caller; it is not derived from the deserialized
     * rows.
     */
    private final int col;

    private final Iterator<SpiderExecProto.StreamDataStruct> iterator;

    private final DataReceiver<Object[], SpiderExecProto.StreamDataStruct> dataReceiver;

    /**
     * Row from the last successful next; it is null before the first one, so the getters need a
     * prior next that returned true.
     */
    private Object[] currentRow;

    private final Action0 cancelFunc;

    public RPCStreamDataModel(int col, Iterator<SpiderExecProto.StreamDataStruct> iterator, Action0 cancelFunc) {
        this.col = col;
        this.iterator = iterator;
        this.cancelFunc = cancelFunc;
        this.dataReceiver = new DataReceiver<>(this.iterator,
                d -> (Object[]) SerializeUtils.kryoDeserialize(d.getData()));
    }

    @Override
    public int getColumnSize() {
        return col;
    }

    @Override
    public int getRowSize() {
        throw new DSUnsupportedException();
    }

    @Override
    public int compareValue(int i1, int i2, int i3) {
        throw new DSUnsupportedException();
    }

    /**
     * The row argument i is ignored; every getter reads column i1 of currentRow.
     */
    @Override
    public boolean getBoolean(int i, int i1) {
        return CastUtils.toBoolean(currentRow[i1]);
    }

    @Override
    public int getInt(int i, int i1) {
        return CastUtils.toInt(currentRow[i1]);
    }

    @Override
    public long getLong(int i, int i1) {
        return CastUtils.toLong(currentRow[i1]);
    }

    @Override
    public float getFloat(int i, int i1) {
        return CastUtils.toFloat(currentRow[i1]);
    }

    @Override
    public double getDouble(int i, int i1) {
        return CastUtils.toDouble(currentRow[i1]);
    }

    @Override
    public String getString(int i, int i1) {
        return CastUtils.toString(currentRow[i1]);
    }

    @Override
    public Date getDate(int i, int i1) {
        return CastUtils.toDate(currentRow[i1]);
    }

    @Override
    public Time getTime(int i, int i1) {
        return CastUtils.toTime(currentRow[i1]);
    }

    @Override
    public Timestamp getTimestamp(int i, int i1) {
        return CastUtils.toTimestamp(currentRow[i1]);
    }

    @Override
    public Object getObject(int i, int i1) {
        return currentRow[i1];
    }

    @Override
    public void close() {
        // A stream that has been read to the end is closed without calling the cancel action.
        if (iterator.hasNext()) {
            cancelFunc.apply();
        }
    }

    @Override
    public boolean next() {
        // Once the receiver is exhausted this returns false and leaves currentRow holding the last
        // row.
        if (dataReceiver.hasNext()) {
            currentRow = dataReceiver.next();
            return true;
        }
        return false;
    }

}
