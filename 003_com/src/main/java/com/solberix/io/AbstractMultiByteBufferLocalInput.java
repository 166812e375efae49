/*
 * Opens a local file read-only and maps it into a series of memory-mapped segments of mmapSize
 * bytes each, the last holding the remainder. Subclasses add positioned reading over these
 * segments, and close releases the mappings and the file handles.
 */
package com.solberix.io;

import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.utils.BufferUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class AbstractMultiByteBufferLocalInput extends AbstractMultiByteBufferInput {

	protected File file;
	protected FileInputStream is;
	protected FileChannel channel;

	@Override
	protected void init() {
		try {
			is = new FileInputStream(file);
			channel = is.getChannel();
			this.fileSize = channel.size();
			if (fileSize > 0) {
				// Segment count rounds up: a 250-byte file with mmapSize 100 gives 3 segments,
				// mapped at 0 and 100 with 100 bytes each, and at 200 with the last 50.
				mBuffer = new ByteBuffer[(int) Math.ceil((channel.size() * 1.0) / mmapSize)];
				for (int i = 0; i < mBuffer.length - 1; i++) {
					mBuffer[i] = channel.map(FileChannel.MapMode.READ_ONLY, (long) i * mmapSize, mmapSize);
				}
				mBuffer[mBuffer.length - 1] = channel.map(FileChannel.MapMode.READ_ONLY, ((long) mBuffer.length - 1) * mmapSize, channel.size() - ((long) mBuffer.length - 1) * mmapSize);
			} else {
				// An empty file still gets one zero-length mapping, so mBuffer is never empty.
				mBuffer = new ByteBuffer[1];
				mBuffer[0] = channel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
			}
		} catch (Exception e) {
			// On failure the stream opened so far is closed, any close error is attached as
			// suppressed, and the handled exception is thrown.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ce) {
					e.addSuppressed(ce);
				}
			}
			throw EngineExceptionHandlerManager.INSTANCE.handle(e);
		}
	}

	@Override
	public void close() throws IOException {
		for(ByteBuffer buffer:mBuffer) {
			BufferUtils.cleanDirectBuffer(buffer);
		}
		channel.close();
		is.close();
		mBuffer = null;
		channel = null;
		is = null;
	}

	@Override
	public String getPath() {
		return file.getAbsolutePath();
	}

	public abstract int read(byte[] b, int offset, int length);

	public abstract void seek(long position);

	public abstract long remaining();
}
