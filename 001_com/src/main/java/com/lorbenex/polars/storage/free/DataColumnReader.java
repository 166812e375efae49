/*
 * Reads one serialized column chunk for a block id from a ChunkInput and turns it into a
 * DataColumn. Lz4DataColumnReader passes two caller-supplied buffer references into dataInput.read
 * and deserializes the returned buffer's backing array. DirectDataColumnReader calls readDirect,
 * deserializes the ByteBuffer itself and ignores both holders. When the chunk yields no data, both
 * throw IllegalStateException, and the message carries the current path when one is known. Closing
 * a reader closes its ChunkInput, so each reader owns its input.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.vfs.ChunkInput;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.column.tools.ReaderByteArrayInputStream;
import com.lorbenex.polars.tools.Reference;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Optional;

public interface DataColumnReader extends Closeable {

	/**
	 * Returns the deserialized column for blockId; an absent chunk is reported as
	 * IllegalStateException, not as null.
	 */
	DataColumn read(long blockId) throws IOException;

	void setColumnDataHolder(Reference<ByteBuffer> inputSlice);

	void setReadDataHolder(Reference<ByteBuffer> resultSlice);

	/**
	 * Holds the input and column shared by both readers; the column is used only to name the
	 * column in error messages.
	 */
	abstract class BaseDataColumnReader implements DataColumnReader {

		protected final ChunkInput dataInput;
		protected final Column column;

		public BaseDataColumnReader(ChunkInput dataInput, Column column) {
			this.dataInput = dataInput;
			this.column = column;
		}

		@Override
		public void close() throws IOException {
			dataInput.close();
		}
	}

	class Lz4DataColumnReader extends BaseDataColumnReader {

		/**
		 * Both holders are passed to dataInput.read exactly as set, so they are null until the
		 * setters run; FreeBlockReader.open sets the same two references on every reader it
		 * drives.
		 */
		private Reference<ByteBuffer> readDataHolder;
		private Reference<ByteBuffer> columnDataHolder;

		public Lz4DataColumnReader(ChunkInput dataInput, Column column) {
			super(dataInput, column);
		}

		@Override
		public void setColumnDataHolder(Reference<ByteBuffer> columnDataHolder) {
			this.columnDataHolder = columnDataHolder;
		}

		@Override
		public void setReadDataHolder(Reference<ByteBuffer> readDataHolder) {
			this.readDataHolder = readDataHolder;
		}

		@Override
		public DataColumn read(long blockId) throws IOException {
			Optional<ByteBuffer> optionalData = dataInput.read(blockId, readDataHolder, columnDataHolder);
			if (optionalData.isPresent()) {
				ByteBuffer data = optionalData.get();
				// Reads the backing array from index 0 to limit and ignores the buffer's position,
				// so the returned buffer must be heap-backed with an accessible array.
				ReaderByteArrayInputStream stream = new ReaderByteArrayInputStream(data.array(), 0, data.limit());
				return DataColumnSerde.deserialize(stream);
			} else {
				// Without a current path, the message lists the chunk ids the input holds, so a
				// block id outside that list is easy to spot.
				if (dataInput.getCurrentPath().isPresent()) {
					throw new IllegalStateException("read column :" + column.name + " chunk:" + blockId + " data is empty,path:" + dataInput.getCurrentPath().get());
				} else {
					throw new IllegalStateException("The column :[" + column.name + "] data path is null." +
							"This virtual file contain chunks:" + Arrays.toString(dataInput.getChunkIds()) + ",but the target chunk id is:" + blockId);
				}
			}
		}
	}

	class DirectDataColumnReader extends BaseDataColumnReader {

		public DirectDataColumnReader(ChunkInput dataInput, Column column) {
			super(dataInput, column);
		}

		/**
		 * Left empty because readDirect takes no caller buffers.
		 */
		@Override
		public void setColumnDataHolder(Reference<ByteBuffer> inputSlice) {
		}

		@Override
		public void setReadDataHolder(Reference<ByteBuffer> resultSlice) {
		}

		@Override
		public DataColumn read(long blockId) throws IOException {
			Optional<ByteBuffer> optionalData = dataInput.readDirect(blockId);
			if (optionalData.isPresent()) {
				ByteBuffer data = optionalData.get();
				return DataColumnSerde.deserialize(data);
			} else {
				if (dataInput.getCurrentPath().isPresent()) {
					throw new IllegalStateException("read column :" + column.name + " chunk:" + blockId + " data is empty,path:" + dataInput.getCurrentPath().get());
				} else {
					throw new IllegalStateException("The column :[" + column.name + "] data path is null." +
							"This virtual file contain chunks:" + Arrays.toString(dataInput.getChunkIds()) + ",but the target chunk id is:" + blockId);
				}
			}
		}
	}

}
