/*
 * Wraps another ChunkInput and hands every read, path lookup, id listing and close to it. Both
 * read overloads go straight to the wrapped input, and log a warning first when
 * Constants.VFS_CACHE_ON is set. The byte cache is used only by readCache. On a hit readCache
 * serves the bytes from the cache; on a miss it reads through and stores a copy.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.mem3.FixedDataCache;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedChunkInput implements ChunkInput {
	private static final Logger LOGGER = LoggerFactory.getLogger(CachedChunkInput.class);

	private final FixedDataCache<BytesHolder, BytesHolder> dataStore;
	private final Function<Long, BytesHolder> holderBuilder;

	private final ChunkInput chunkInput;

	public CachedChunkInput(Function<Long, BytesHolder> holderBuilder, ChunkInput chunkInput) {
		this.holderBuilder = holderBuilder;
		this.chunkInput = chunkInput;

		// The cache comes from ResourcePlate.INSTANCE, not from the caller, so instances share it;
		// holderBuilder must map a serial to the same key each time for hits to occur.
		this.dataStore = ResourcePlate.INSTANCE.getBytesDataStore();
	}


	@Override
	public Optional<byte[]> read(long serial) throws IOException {
		if (Constants.VFS_CACHE_ON) {
			LOGGER.warn("VFS_CACHE unsupported anymore,please turn it off and read data directly now");
			return chunkInput.read(serial);
		}
		return chunkInput.read(serial);
	}

	@Override
	public Optional<ByteBuffer> read(long serial, Reference<ByteBuffer> readDataHolder, Reference<ByteBuffer> columnDataHolder) throws IOException {
		if (Constants.VFS_CACHE_ON) {
			LOGGER.warn("VFS_CACHE unsupported anymore,please turn it off and read data directly now");
			return readDirect(serial, readDataHolder, columnDataHolder);
		}
		return readDirect(serial, readDataHolder, columnDataHolder);
	}

	@Override
	public Optional<ByteBuffer> readDirect(long serial) throws IOException {
		// Only the holder-taking overload works here, so callers must pass readDataHolder and
		// columnDataHolder.
		throw new UnsupportedOperationException();
	}

	public Optional<ByteBuffer> readDirect(long serial, Reference<ByteBuffer> readDataHolder, Reference<ByteBuffer> columnDataHolder) throws IOException {
		return chunkInput.read(serial, readDataHolder, columnDataHolder);
	}

	@Deprecated
	public Optional<ByteBuffer> readCache(long serial, Reference<ByteBuffer> readDataHolder, Reference<ByteBuffer> columnDataHolder) throws IOException {
		BytesHolder holder = holderBuilder.apply(serial);
		// On a hit the cached array is wrapped at position 0 and the holders stay untouched; on a
		// miss the wrapped input fills them and its buffer is returned.
		Optional<BytesHolder> optionalBytes = dataStore.get(holder);
		if (optionalBytes.isPresent()) {
			return Optional.of(ByteBuffer.wrap(optionalBytes.get().getData()));
		} else {
			Optional<ByteBuffer> read = chunkInput.read(serial, readDataHolder, columnDataHolder);
			// Only the bytes between position and limit are copied; the returned buffer is left as it is.
			read.ifPresent(bytes -> dataStore.store(holder, BytesHolder.createNoHash(copyRemaining(bytes))));
			return read;
		}
	}

	private static byte[] copyRemaining(ByteBuffer bytes) {
		// duplicate shares the content but keeps its own position, so get advances only the view;
		// a buffer at position 4 with limit 10 yields a 6-byte array.
		ByteBuffer view = bytes.duplicate();
		byte[] data = new byte[view.remaining()];
		view.get(data);
		return data;
	}

	@Override
	public Optional<XPath> getCurrentPath() {
		return chunkInput.getCurrentPath();
	}

	@Override
	public long[] getChunkIds() {
		return chunkInput.getChunkIds();
	}

	@Override
	public void close() throws IOException {
		chunkInput.close();
	}
}
