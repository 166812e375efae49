/*
 * Serves file and slice headers by asking a FragmentFileClient, and wraps each file header message
 * in a LocalVirtualFileHeader. Reads of slice headers are passed straight through to the client.
 * New writer slice headers start empty and are given a callback that submits their metadata to the
 * client for the owning file.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;
import com.lorbenex.polars.ubs.store.nas.server.FragmentFileClient;

import java.util.Arrays;
import java.util.Optional;

public class RemoteHeaderFactory implements HeaderFactory {
    private final FragmentFileClient client;

    public RemoteHeaderFactory(FragmentFileClient client) {
        this.client = client;
    }

    @Override
    public SliceHeader createSliceHeader4Writer(XPath filePath, String sliceIdName, long serial, int limit) {
        // Any failure reported by the client while submitting the slice metadata becomes an
        // IllegalStateException that names the slice.
        return SliceHeaderWriter.createEmpty(serial,
                limit,
                sliceIdName,
                t -> Preconditions.checkState(client.submitSliceMeta(filePath, t), "The slice:[%s] submit failed", sliceIdName));
    }

    @Override
    public SliceHeader openSliceHeader(XPath filePath, long sliceSerial) {
        return client.getSliceMeta4Reader(filePath, sliceSerial);
    }

    @Override
    public SliceHeader[] openSliceHeaders(XPath[] filePaths, long[] sliceSerials) {
        return client.getSliceMetas4Reader(filePaths, sliceSerials);
    }

    @Override
    public boolean existSliceHeader(XPath filePath, String sliceIdName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FragmentFileHeader createFileHeader(FragmentFileHeaderProto proto) {
        return LocalVirtualFileHeader.create(proto);
    }


    @Override
    public Optional<FragmentFileHeader> openFileHeader(XPath fileHandlerPath) {
        Optional<FragmentFileHeaderProto> fileHeaderProto = client.getFileHeaderProto(fileHandlerPath);
        // An absent message stays absent, and a present one is wrapped.
        return fileHeaderProto.map(LocalVirtualFileHeader::create);
    }

    @Override
    public Optional<FragmentFileHeader>[] openFileHeaders(XPath[] filePath) {
        Optional<FragmentFileHeaderProto>[] fileHeadersProto = client.getFileHeadersProto(filePath);
        // Keeps the length and order of the client's result, so each index still matches the same
        // requested path.
        return Arrays.stream(fileHeadersProto).map(t -> t.map(LocalVirtualFileHeader::create)).toArray(Optional[]::new);
    }
}
