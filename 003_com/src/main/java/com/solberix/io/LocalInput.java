package com.solberix.io;

import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.utils.BufferUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Reads a local file through one read-only memory mapping of the whole file, so the file must be
 * smaller than 2GB.
 */
public class LocalInput extends AbstractByteBufferInput {
	private File file;
	private FileInputStream is;
	private FileChannel channel;

	public LocalInput(File file) {
		this.file = file;
		init();
	}

	@Override
	protected void init() {
		try {
			is = new FileInputStream(file);
			channel = is.getChannel();
			fileSize = channel.size();
			buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
		} catch (Exception e) {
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

	/**
	 * The mapping is released explicitly, so the input cannot be read afterwards.
	 */
	@Override
	public void close() throws IOException {
		BufferUtils.cleanDirectBuffer(buffer);
		channel.close();
		is.close();
		buffer = null;
		channel = null;
		is = null;
	}

	@Override
	public String getPath() {
		return file.getAbsolutePath();
	}
}
