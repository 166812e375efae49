/*
 * Serializes a DataColumn fully into an in-memory byte array and hands it, with its block id, to
 * VirtualFileOutput.write together with a method reference that picks how the output stores it.
 * The two writers produce identical serialized bytes and differ only in passing writeInner or
 * writeUncompress. getFileMaxId and close delegate to the wrapped output, so each writer owns its
 * output.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.vfs.VirtualFileOutput;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public interface DataColumnWriter extends Closeable {

	void write(long blockId, DataColumn data) throws IOException;

	long getFileMaxId();

	/**
	 * Shared by both writers; closing the writer closes the VirtualFileOutput, so the output must
	 * not be reused afterwards.
	 */
	abstract class BaseDataColumnWriter implements DataColumnWriter {

		protected final VirtualFileOutput output;
		protected final Column column;

		public BaseDataColumnWriter(VirtualFileOutput output, Column column) {
			this.output = output;
			this.column = column;
		}

		@Override
		public long getFileMaxId() {
			return output.getFileMaxId();
		}

		public VirtualFileOutput getOutput() {
			return output;
		}

		@Override
		public void close() throws IOException {
			output.close();
		}
	}

	class Lz4DataColumnWriter extends BaseDataColumnWriter {
		public Lz4DataColumnWriter(VirtualFileOutput output, Column column) {
			super(output, column);
		}

		@Override
		public void write(long blockId, DataColumn data) throws IOException {
			// The whole column is buffered in memory before writing, so peak memory grows with the
			// serialized size of one block.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataColumnSerde.serialize(data, stream);
			byte[] columnData = stream.toByteArray();
			// writeInner is the storage path chosen for this writer; UncompressDataColumnWriter
			// differs only by passing writeUncompress here.
			output.write(blockId, columnData, VirtualFileOutput::writeInner);
		}
	}

	class UncompressDataColumnWriter extends BaseDataColumnWriter {
		public UncompressDataColumnWriter(VirtualFileOutput output, Column column) {
			super(output, column);
		}

		@Override
		public void write(long blockId, DataColumn data) throws IOException {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataColumnSerde.serialize(data, stream);
			byte[] columnData = stream.toByteArray();
			output.write(blockId, columnData, VirtualFileOutput::writeUncompress);
		}
	}

}
