package com.lorbenex.polars.cluster.mini.tool;

import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Supplier;

public class ClusterTestSimpleData {

	/**
	 * These are public and non-final, so a test that reassigns them changes them for every later
	 * caller in the same JVM, including getSimpleSnapTable, which reads tableName and tableSpace
	 * each time it is called.
	 */
	public static String tableSpace = "cluster";

	public static String tableName = "testWrite";

	public static String schemaName = "default_schema";

	/**
	 * These templates are private and reach callers only through the copying getters below.
	 */
	private static Properties masterProWithoutHome = new Properties();

	private static Properties worker1ProWithoutHome = new Properties();

	private static Properties worker2ProWithoutHome = new Properties();

	private static Properties monitor1ProWithoutHome = new Properties();

	private static Properties monitor2ProWithoutHome = new Properties();

	static {
		// Each role's id is a random UUID generated once at class load, so every copy from the
		// same getter carries the same id for the life of the JVM. Listen ports run from 12701 to
		// 12705, one per role, and the workers and monitors set their master port to 12701, the
		// master's own port.
		masterProWithoutHome.put(Keys.CLUSTER_ROLE_NAME.getName(), "Demo-Master");
		masterProWithoutHome.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Master");
		masterProWithoutHome.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
		masterProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), "127.0.0.1");
		masterProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST_TYPE.getName(), "ip");
		masterProWithoutHome.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), "12701");
		masterProWithoutHome.put(Keys.CLUSTER_UBS_TIERS.getName(), "nas");

		worker1ProWithoutHome.put(Keys.CLUSTER_UBS_TIERS.getName(), "nas");
		worker1ProWithoutHome.put(Keys.CLUSTER_ROLE_NAME.getName(), "Worker1");
		worker1ProWithoutHome.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Worker");
		worker1ProWithoutHome.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
		worker1ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), "127.0.0.1");
		worker1ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST_TYPE.getName(), "ip");
		worker1ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), "12702");
		worker1ProWithoutHome.put(Keys.CLUSTER_MASTER_HOST.getName(), "127.0.0.1");
		worker1ProWithoutHome.put(Keys.CLUSTER_MASTER_HOST_TYPE.getName(), "ip");
		worker1ProWithoutHome.put(Keys.CLUSTER_MASTER_NAME.getName(), "Demo-Master");
		worker1ProWithoutHome.put(Keys.CLUSTER_MASTER_PORT.getName(), "12701");

		worker2ProWithoutHome.put(Keys.CLUSTER_UBS_TIERS.getName(), "nas");
		worker2ProWithoutHome.put(Keys.CLUSTER_ROLE_NAME.getName(), "Worker2");
		worker2ProWithoutHome.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Worker");
		worker2ProWithoutHome.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
		worker2ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), "127.0.0.1");
		worker2ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST_TYPE.getName(), "ip");
		worker2ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), "12703");
		worker2ProWithoutHome.put(Keys.CLUSTER_MASTER_HOST.getName(), "127.0.0.1");
		worker2ProWithoutHome.put(Keys.CLUSTER_MASTER_HOST_TYPE.getName(), "ip");
		worker2ProWithoutHome.put(Keys.CLUSTER_MASTER_NAME.getName(), "Master");
		worker2ProWithoutHome.put(Keys.CLUSTER_MASTER_PORT.getName(), "12701");

		// Unlike the master and workers, the monitors get no CLUSTER_UBS_TIERS entry.
		monitor1ProWithoutHome.put(Keys.CLUSTER_ROLE_NAME.getName(), "Demo-Monitor");
		monitor1ProWithoutHome.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Monitor");
		monitor1ProWithoutHome.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
		monitor1ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), "127.0.0.1");
		monitor1ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST_TYPE.getName(), "ip");
		monitor1ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), "12704");
		monitor1ProWithoutHome.put(Keys.CLUSTER_MASTER_HOST.getName(), "127.0.0.1");
		monitor1ProWithoutHome.put(Keys.CLUSTER_MASTER_HOST_TYPE.getName(), "ip");
		monitor1ProWithoutHome.put(Keys.CLUSTER_MASTER_NAME.getName(), "Demo-Master");
		monitor1ProWithoutHome.put(Keys.CLUSTER_MASTER_PORT.getName(), "12701");


		monitor2ProWithoutHome.put(Keys.CLUSTER_ROLE_NAME.getName(), "Demo-Monitor");
		monitor2ProWithoutHome.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Monitor");
		monitor2ProWithoutHome.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
		monitor2ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), "127.0.0.1");
		monitor2ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_HOST_TYPE.getName(), "ip");
		monitor2ProWithoutHome.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), "12705");
		monitor2ProWithoutHome.put(Keys.CLUSTER_MASTER_HOST.getName(), "127.0.0.1");
		monitor2ProWithoutHome.put(Keys.CLUSTER_MASTER_HOST_TYPE.getName(), "ip");
		monitor2ProWithoutHome.put(Keys.CLUSTER_MASTER_NAME.getName(), "Demo-Master");
		monitor2ProWithoutHome.put(Keys.CLUSTER_MASTER_PORT.getName(), "12701");

	}

	public static Properties getMasterProWithoutHome() {
		return deepCopy(masterProWithoutHome);
	}

	public static Properties getWorker1ProWithoutHome() {
		return deepCopy(worker1ProWithoutHome);
	}

	public static Properties getWorker2ProWithoutHome() {
		return deepCopy(worker2ProWithoutHome);
	}

	public static Properties getMonitor1Pro() {
		return deepCopy(monitor1ProWithoutHome);
	}

	public static Properties getMonitor2Pro() {
		return deepCopy(monitor2ProWithoutHome);
	}

	/**
	 * A new table description is built on each call, with schema name "default_schema" written in
	 * directly.
	 */
	public static SnapTable getSimpleSnapTable() {
		return SnapTable.builder()
				.name(tableName)
				.tablespace(tableSpace)
				.column("a", DataTypes.NULLABLE_INT)
				.column("b", DataTypes.NULLABLE_DOUBLE)
				.column("c", DataTypes.NULLABLE_STRING)
				.column("d", DataTypes.NULLABLE_TIMESTAMP)
				.setTableType(SnapTable.TableType.BASE).setStorageType(StorageType.CLUSTER)
				.setSchemaName("default_schema")
				.build();
	}

	/**
	 * Builds a block holding one row: a=1, b=2.2, c="a", and d built from
	 * DateFunctionHelper.date(2000, 1, 1).
	 */
	public static Block getSimpleBlock() {
		IntArrayDataColumnBuilder column1Builder = new IntArrayDataColumnBuilder(DataTypes.INT, 1);

		LongArrayDataColumnBuilder column2Builder = new LongArrayDataColumnBuilder(DataTypes.DOUBLE, 1);

		VarLengthDataColumnBuilder column3Builder = new VarLengthDataColumnBuilder(DataTypes.STRING, 1);

		LongArrayDataColumnBuilder column4Builder = new LongArrayDataColumnBuilder(DataTypes.TIMESTAMP, 1);

		// Each builder receives exactly one value, which matches the row count of 1 passed to
		// SimpleBlock, so keep the two in step when adding rows.
		column1Builder.writeInt(1);
		column2Builder.writeDouble(2.2);
		column3Builder.writeString("a");
		column4Builder.writeTimestamp(new Timestamp(DateFunctionHelper.date(2000, 1, 1)));
		// The plain builders are wrapped in NullableDataColumnBuilder so the built columns fit the
		// NULLABLE field types declared beside them. Field types, names and columns are paired by
		// array position.
		return new SimpleBlock(1, new FieldType[]{
				FieldTypes.createSimplicity(DataTypes.NULLABLE_INT),
				FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE),
				FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING),
				FieldTypes.createSimplicity(DataTypes.NULLABLE_TIMESTAMP)
		}, new String[]{
				"a",
				"b",
				"c",
				"d"
		}, new DataColumn[]{
				new NullableDataColumnBuilder(column1Builder).build(),
				new NullableDataColumnBuilder(column2Builder).build(),
				new NullableDataColumnBuilder(column3Builder).build(),
				new NullableDataColumnBuilder(column4Builder).build(),
		});
	}


	/**
	 * Copies each entry stored directly in the source into a new Properties; keys and values are
	 * the same objects, not duplicates. Defaults of the source are not carried over, because
	 * entrySet does not include them.
	 */
	public static Properties deepCopy(Properties properties) {
		Properties res = new Properties();
		Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Object, Object> next = iterator.next();
			res.put(next.getKey(), next.getValue());
		}
		return res;
	}

	/**
	 * Yields the same Block instance blockNum times and then reports the end, so a consumer that
	 * changes that block affects every later round.
	 */
	public static class SimpleBlockGetter implements BlockIterator<Context> {

		private final int blockNum;

		private int index;
		private Optional<Block> current;
		private Block block;

		/**
		 * The block is built here, so getBlockMeta works before open or nextBlock.
		 */
		public SimpleBlockGetter(int blockNum) {
			this.block = getSimpleBlock();
			this.blockNum = blockNum;
		}

		@Override
		public void open(Context context) {
			// Resetting index lets the same getter be replayed from the start.
			index = 0;
		}

		@Override
		public boolean nextBlock(Context context) {
			// Post-increment compares the old index: with blockNum 3, calls return true while
			// index is 0, 1 and 2, and false from the fourth call on. A blockNum of 0 or less
			// gives false at once.
			if (index++ < blockNum) {
				current = Optional.of(block);
				return true;
			} else {
				current = Optional.empty();
				return false;
			}
		}

		@Override
		public Supplier<Optional<Block>> getCurrentBlock(Context context) {
			// The supplier reads current when get is invoked, not when this method runs, so it
			// reflects the latest nextBlock call; call nextBlock first, since current holds no
			// Optional before then.
			return () -> current;
		}

		@Override
		public Optional<BlockMeta> getBlockMeta() {
			return Optional.of(block.getBlockMeta());
		}

		@Override
		public void close() throws IOException {

		}
	}
}
