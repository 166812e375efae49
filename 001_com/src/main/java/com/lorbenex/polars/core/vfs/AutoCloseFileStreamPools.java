/*
 * Opens and keeps one input stream and one output stream per path, in two pools of 1024 entries
 * each, so repeated calls for the same path return the same open stream. When a pool passes 1024
 * distinct paths, its oldest stream is closed and dropped.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.spi.data.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按路径缓存文件输入输出流，超出容量时关闭最早放入的流
 */
@ThreadSafe
public class AutoCloseFileStreamPools {
	private static final Logger LOGGER = LoggerFactory.getLogger(AutoCloseFileStreamPools.class);

	/**
	 * IOException from opening or closing is wrapped in ResourcePoolException because the Function
	 * and Consumer lambdas cannot throw checked exceptions; it surfaces from getInput or
	 * getOutput.
	 */
	private final FixedResourcePool<Path, InputStream> inputPool = new FixedResourcePool<>(1024, (path) -> {
		try {
			return IOUtils.createInput(path);
		} catch (IOException e) {
			throw new ResourcePoolException(e);
		}
	}, Optional.of((Consumer<InputStream>) input -> {
		try {
			input.close();
		} catch (IOException e) {
			throw new ResourcePoolException(e);
		}
	}));

	private final FixedResourcePool<Path, OutputStream> outputPool = new FixedResourcePool<>(1024, (path) -> {
		try {
			return IOUtils.createOutput(path);
		} catch (IOException e) {
			throw new ResourcePoolException(e);
		}
	}, Optional.of((Consumer<OutputStream>) output -> {
		try {
			output.close();
		} catch (IOException e) {
			throw new ResourcePoolException(e);
		}
	}));

	public InputStream getInput(Path path) {
		return inputPool.get(path);
	}

	public OutputStream getOutput(Path path) {
		return outputPool.get(path);
	}

}
