/*
 * Writes buffered bytes to a local file, mapping a fresh read-write region for each flush and
 * placing it right after the previous one.
 */
package com.solberix.io;

import com.solberix.exception.DSLocalIOException;
import com.solberix.utils.BufferUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class LocalOutput extends AbstractByteBufferOutput {

	private FileChannel channel;
	private File file;
	private long start;

	public LocalOutput(File file) {
		this.file = file;
		init();
	}

	private void init() {
		try {
			file.createNewFile();
			channel = new RandomAccessFile(file, "rw").getChannel();
		} catch (IOException e) {
			throw new DSLocalIOException(e.getMessage() + " and file info:" + file.getAbsolutePath());
		}
	}


	@Override
	public final void flush() throws IOException {
		buffer.flip();
		int remaining = buffer.remaining();
		// With 100 bytes buffered and start 0, maps bytes 0 to 99, copies them in, sets start to
		// 100, then unmaps.
		MappedByteBuffer mb = channel.map(FileChannel.MapMode.READ_WRITE, start, remaining);
		mb.put(buffer);
		start += remaining;
		buffer.clear();
		BufferUtils.cleanDirectBuffer(mb);
	}


	@Override
	public final void close() throws IOException {
		// The final flush runs before the channel closes, and the finally block returns the buffer
		// to the pool even if flushing fails.
		try {
			flush();
		} finally {
			channel.close();
			ConstantSizeDirectByteBufferPool.INSTANCE.release(buffer);
			file = null;
			channel = null;
			buffer = null;
		}
	}

	@Override
	public String getPath() {
		return file.getAbsolutePath();
	}
}
