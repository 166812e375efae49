/*
 * Implements BytesDataStore over a MetaStore and a SpacePathSystem given at construction. Both
 * read methods return an empty Optional, so callers always see a miss. write and delete return
 * without effect, and open returns null for any path.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.rocks.MetaStore;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDataStore implements BytesDataStore {
	private static final Logger LOGGER = LoggerFactory.getLogger(FileDataStore.class);

	private final MetaStore metaStore;
	private final SpacePathSystem fileSystem;

	public FileDataStore(MetaStore metaStore, SpacePathSystem fileSystem) {
		this.metaStore = metaStore;
		this.fileSystem = fileSystem;
	}

	@Override
	public Optional<byte[]> read(String uuid, int columnSerial, int serialNumber) {

		return Optional.empty();
	}

	@Override
	public void delete(String uuid, int columnSerial, int serialNumber) {

	}

	@Override
	public Optional<byte[]> read(byte[] uniqueKey) {
		return Optional.empty();
	}

	@Override
	public void write(String uuid, int columnSerial, int serialNumber, byte[] bytes) {


	}

	public VirtualFile open(Path columnPath) throws IOException {
		return null;
	}
}
