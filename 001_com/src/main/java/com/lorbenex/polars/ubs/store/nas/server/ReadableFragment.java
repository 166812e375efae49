/*
 * Wraps another Fragment and returns its results, including arrays, maps and Optionals, without
 * checks, copies or state of its own, so each behavior and each exception comes from the wrapped
 * fragment.
 */
package com.lorbenex.polars.ubs.store.nas.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that delegates every call to the wrapped fragment.
 */
public class ReadableFragment implements Fragment{
    private static final Logger LOGGER = LoggerFactory.getLogger(ReadableFragment.class);
    /**
     * The wrapped fragment, fixed at construction; every method reads it.
     */
    private final Fragment fragment;

    public ReadableFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public FragmentFileHeaderProto getFileHeaderProto() {
        return fragment.getFileHeaderProto();
    }

    @Override
    public Map<Long, Long> getChunkId2SliceSerial() {
        return fragment.getChunkId2SliceSerial();
    }

    @Override
    public Map<Long, Integer> getChunkId2SliceIndex() {
        return fragment.getChunkId2SliceIndex();
    }

    @Override
    public Map<Long, String> getAvailableSerial2SliceName() {
        return fragment.getAvailableSerial2SliceName();
    }

    @Override
    public Optional<FragmentSlice> getSlice(long serial) {
        return fragment.getSlice(serial);
    }

    @Override
    public XPath getFragmentInfoMeta() {
        return fragment.getFragmentInfoMeta();
    }

    @Override
    public XPath getSliceInfoMeta() {
        return fragment.getSliceInfoMeta();
    }

    @Override
    public long[] getSliceSerials(long... chunkIds) {
        return fragment.getSliceSerials(chunkIds);
    }
    @Override
    public long[] getSliceSerials0(long... chunkIds) {
        return fragment.getSliceSerials0(chunkIds);
    }
    @Override
    public int[] getSliceIndex(long... chunkIds) {
        return fragment.getSliceIndex(chunkIds);
    }
    @Override
    public int[] getSliceIndex0(long... chunkIds){
        return fragment.getSliceIndex0(chunkIds);
    }

    /**
     * applySerial and applySliceName also go to the wrapped fragment, so any state they change
     * lives there, not in this wrapper.
     */
    @Override
    public long applySerial() {
        return fragment.applySerial();
    }

    @Override
    public String applySliceName() {
        return fragment.applySliceName();
    }
}
