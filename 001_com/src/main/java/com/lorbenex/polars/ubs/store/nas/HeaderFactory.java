/*
 * Contract for creating and loading the headers of slices and fragment files by path. The batch
 * forms take parallel arrays that are matched by index. FragmentSystem treats an empty Optional
 * from a file header lookup as a file that does not exist.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;

import java.util.Optional;

public interface HeaderFactory {

    /**
     * Builds the header a writer uses for a new slice, given the slice's serial number, name and
     * limit.
     */
    SliceHeader createSliceHeader4Writer(XPath filePath, String sliceIdName, long serial, int limit);

    SliceHeader openSliceHeader(XPath filePath, long sliceSerial);

    SliceHeader[] openSliceHeaders(XPath[] filePaths, long[] sliceSerials);

    boolean existSliceHeader(XPath filePath, String sliceIdName);

    FragmentFileHeader createFileHeader(FragmentFileHeaderProto fileHeaderProto);

    Optional<FragmentFileHeader> openFileHeader(XPath fileHandlerPath);

    Optional<FragmentFileHeader>[] openFileHeaders(XPath[] filePath);

}
