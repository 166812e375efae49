/*
 * Test support that checks whether an operator's reported memory matches what it really holds.
 * checkMemorySizeAccurate drives an operator through open, each nextBlock, exhaustion and
 * pre-close. After every step it compares the heap size measured by RamUsageEstimator plus the
 * growth in global arena memory against the total the operator reported through
 * MemoryCountContext. The two fake source operators produce plain or low-cardinality blocks and
 * report and release each block through the context. MemoryCountContext keeps that running
 * reported total in a memory tracker.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.ConcurrentCountLimitExecutor;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.execution.TrafficLight;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.ContextSupport;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.SimpleMemoryTracking;
import com.lorbenex.polars.space.mem.ContextMem;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.space.mem.SpaceMemArea;
import com.lorbenex.polars.space.mem.SpaceMemManager;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryMemStore;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.spi.field.context.StoredDictionary;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;
import com.lorbenex.polars.tools.BlockGod;
import com.lorbenex.polars.tools.map.hashmap.ArenaMemGlobalCount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

public class OperatorMemCheckUtils {
  /**
   * Package prefixes passed as the third argument to every RamUsageEstimator.sizeOf call here, so
   * estimator and checkMemorySize measure with the same set.
   */
  private static HashSet<String> blackList = new HashSet<>();
  static {
    blackList.add("jdk.internal.reflect");
    blackList.add("java.lang.invoke");
    blackList.add("java.security");
    blackList.add("sun.management");
    blackList.add("com.sun.management");
    blackList.add("org.apache.logging.log4j.core");
    blackList.add("jdk.internal.module");
    blackList.add("java.util.jar");
  }

  /**
   * Keeps the measured-path set from the previous check next to the current one, so a failing
   * check can print which paths appeared or disappeared since then.
   */
  private static class Recorder {
    private HashSet<String> oldSet = new HashSet<>();
    private HashSet<String> newSet = new HashSet<>();

  }

  /**
   * Checks run in a fixed order. The check before open uses initTolerance and the check after open
   * uses openTolerance. The checks after each block, after exhaustion and after doPreClose use
   * tolerance. The first failing check returns false, and the remaining steps are skipped.
   */
  public static boolean checkMemorySizeAccurate(
      BlockIterator<Context> operator,
      long tolerance,
      long initTolerance,
      long openTolerance
  ) throws IOException {
    MemoryCountContext memoryCountContext = new MemoryCountContext();

    Recorder recorder = new Recorder();
    // The arena baseline is taken once, so every later check compares arena growth since the start
    // rather than the absolute arena size.
    long beforeCalculateArenaSize = ArenaMemGlobalCount.INSTANCE.getNowGlobalSize();
    if (!checkMemorySize(operator, memoryCountContext, beforeCalculateArenaSize, initTolerance, recorder)) {
      return false;
    }
    operator.open(memoryCountContext);
    if (!checkMemorySize(operator, memoryCountContext, beforeCalculateArenaSize, openTolerance, recorder)) {
      return false;
    }
    try {
      while (operator.nextBlock(memoryCountContext)) {
        if (!checkMemorySize(operator, memoryCountContext, beforeCalculateArenaSize, tolerance, recorder)) {
          return false;
        }
      }
      if (!checkMemorySize(operator, memoryCountContext, beforeCalculateArenaSize, tolerance, recorder)) {
        return false;
      }
      // Runs the callbacks registered through registerPreClose, so the final check sees whatever
      // they released.
      memoryCountContext.doPreClose();
      return checkMemorySize(operator, memoryCountContext, beforeCalculateArenaSize, tolerance, recorder);
    } finally {
      // The context is closed before the operator; closing the context returns its slave executor
      // to ExecutorManager.
      memoryCountContext.close();
      operator.close();
    }
  }

  public static boolean checkMemorySizeAccurate(
      BlockIterator<Context> operator,
      long tolerance
  ) throws IOException {
    // Both the init and open tolerances are 3 * 1024 * 1024 = 3,145,728 bytes.
    return checkMemorySizeAccurate(operator, tolerance, 3 * 1024 * 1024L, 3 * 1024 * 1024L);
  }

  public static long estimator(Object obj) {
    // A fresh path set per call, so nothing carries over between measurements.
    HashSet<String> measureMemPathRecorder = new HashSet<>();
    return RamUsageEstimator.sizeOf(obj, measureMemPathRecorder, blackList);
  }

  /**
   * Passes when the absolute value of (heap + arenaDiff - reported) is at most tolerance. For
   * example, heap 10,000,000 plus arena 2,000,000 minus reported 11,500,000 gives 500,000. That
   * passes with the 3,145,728 default and fails with a tolerance of 100,000.
   */
  private static boolean checkMemorySize(
      BlockIterator<Context> operator,
      MemoryCountContext memoryCountContext,
      long beforeCalculateArenaSize,
      long tolerance,
      Recorder recorder
  ) {

    HashSet<String> measureMemPathRecorder = new HashSet<>();
    // Set before measuring so that sizeOf fills the set that becomes newSet.
    recorder.newSet = measureMemPathRecorder;
    long arenaDiffSize = ArenaMemGlobalCount.INSTANCE.getNowGlobalSize() - beforeCalculateArenaSize;
    long accurateSize = RamUsageEstimator.sizeOf(operator, measureMemPathRecorder, blackList);
    printSize(accurateSize, arenaDiffSize, memoryCountContext.getCurrentMemorySize(), tolerance);
    boolean res = Math.abs(accurateSize + arenaDiffSize - memoryCountContext.getCurrentMemorySize()) <= tolerance;
    if (!res) {
      System.out.println(measureMemPathRecorder);
      System.out.println("measureMemPathRecorder size: "+recorder.oldSet.size()+" -> "+recorder.newSet.size());
      System.out.println("diff:");
      // Lines with "-" are paths measured in the previous check but not now; lines with "+" are
      // new paths.
      for(String s : recorder.oldSet){
        if(!recorder.newSet.contains(s)){
          System.out.println("- "+s);
        }
      }
      for(String s : recorder.newSet){
        if(!recorder.oldSet.contains(s)){
          System.out.println("+ "+s);
        }
      }
    }
    // The rotation happens whether the check passed or failed, so the next diff is always against
    // the immediately preceding check.
    recorder.oldSet = recorder.newSet;
    return res;
  }

  private static void printSize(long accurateSize, long arenaDiffSize, long reportSize, long tolerance) {
    System.out.println("Accurate heap memory size : " + accurateSize);
    System.out.println("Arena direct memory difference size : " + arenaDiffSize);
    System.out.println("Polars report memory size : " + reportSize);
    System.out.println("Test tolerance memory size : " + tolerance);
    System.out.println("Memory diff is : " + (Math.abs(accurateSize + arenaDiffSize - reportSize)));
  }

  /**
   * Serves blockCount blocks taken from a BlockGod. Each block is reported to the context, and the
   * previous one is released first, so the reported total counts at most one block from this
   * operator at a time.
   */
  public static class FakeDataSourceOperator extends Operator {
    public static final long EVERY_BLOCK_SIZE = 13637632L;


    private final List<Field> fields;
    private final int blockCount;
    private final BlockGod blockGod;
    private int currentBlockCount;
    private Supplier<Optional<Block>> currentBlock;

    public FakeDataSourceOperator(int blockCount) {
      super(null);
      this.blockCount = blockCount;
      this.currentBlockCount = 0;
      // The default generator has 10 string, 8 int and 7 double columns (25 in all) and 65536 rows
      // per block; the int array holds one 10000 per column.
      blockGod = gen10String15Number();
      fields = createFields(blockGod.getBlockMeta().get());
    }

    public FakeDataSourceOperator(int blockCount, BlockGod blockGod) {
      super(null);
      this.blockCount = blockCount;
      this.currentBlockCount = 0;
      this.blockGod = blockGod;
      fields = createFields(blockGod.getBlockMeta().get());
    }

    private static List<Field> createFields(BlockMeta blockMeta) {
      List<Field> fields = new ArrayList<>();
      for (int i = 0; i < blockMeta.size(); i++) {
        fields.add(new Field(blockMeta.getName(i), blockMeta.getFieldType(i)));
      }
      return fields;
    }

    public List<Field> getFields() {
      return fields;
    }

    private BlockGod gen10String15Number() {
      return BlockGod.create(
          "a#string,b#string,c#string,d#string,e#string,f#string,g#string,h#string,i#string,j#string," +
              "k#int,l#int,m#int,n#int,o#int,p#int,q#int,r#int," +
              "s#double,t#double,u#double,v#double,w#double,x#double,y#double",
          65536,
          new int[]{
              10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000,
              10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000,
              10000, 10000, 10000, 10000, 10000, 10000, 10000
          }
      );
    }


    @Override
    public void open(Context context) {
      blockGod.open(context);
    }

    @Override
    public boolean nextBlock(Context context) {
      // The counter is post-incremented. With blockCount 2, calls one and two see 0 and 1 and
      // return a block. Call three sees 2, releases the last block, closes BlockGod and returns
      // false. Call four finds currentBlock null and returns false at once.
      if (this.currentBlockCount++ >= this.blockCount) {
        if (currentBlock == null) {
          return false;
        }
        // The last block is released before reporting the end, so the final checks no longer count
        // it.
        context.releaseMem(currentBlock.get().get());
        currentBlock = null;
        try {
          blockGod.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        return false;
      }
      blockGod.nextBlock(context);
      // The previous block is released before the new one is reported, which keeps at most one
      // block counted.
      if (currentBlock != null) {
        context.releaseMem(currentBlock.get().get());
      }
      // The block is captured in a final local, so the supplier returns the same instance on every
      // call.
      final Block block = blockGod.getCurrentBlock(context).get().get();
      currentBlock = () -> Optional.of(block);
      context.handleMem(block);
      return true;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
      return currentBlock;
    }

    /**
     * BlockGod may already have been closed by nextBlock once the blocks ran out; this closes it
     * again.
     */
    @Override
    public void close() throws IOException {
      blockGod.close();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
      return blockGod.getBlockMeta();
    }
  }

  /**
   * Generates low-cardinality blocks. Construction builds one dictionary column per field from a
   * single BlockGod block of groupCount rows. Each block then pairs every dictionary with 65536
   * random indices into it, as LowCardDataColumn values over a shared block meta.
   */
  public static class FakeLowCardDataSourceOperator extends Operator {
    private static final String statements = "a#string,b#string,c#string,d#string,e#string,f#string,g#string,h#string,i#string,j#string," +
        "k#int,l#int,m#int,n#int,o#int,p#int,q#int,r#int," +
        "s#double,t#double,u#double,v#double,w#double,x#double,y#double";
    private final int groupCount;
    /**
     * Rows per generated block, which is also the length of every random index column.
     */
    private static final int blockRowSize = 65536;

    private final int blockCount;
    private final List<DataColumn> dictionaries = new ArrayList<>();
    private final List<DictionaryHandle> dictionaryHandles = new ArrayList<>();
    private final DictionaryStore dictionaryStore = new DictionaryMemStore();
    private final List<Field> fields = new ArrayList<>();
    private int currentBlockCount;
    private BlockMeta blockMeta;
    private Supplier<Optional<Block>> currentBlock;

    public FakeLowCardDataSourceOperator(int blockCount) {
      super(null);
      this.blockCount = blockCount;
      this.currentBlockCount = 0;
      this.groupCount = 10000;
      prepareDictionary();
    }

    public FakeLowCardDataSourceOperator(int blockCount, int groupCount) {
      super(null);
      this.blockCount = blockCount;
      this.currentBlockCount = 0;
      this.groupCount = groupCount;
      prepareDictionary();
    }

    /**
     * Dictionary order is the identity 0..groupCount-1. Each column gets a random DictionaryId, is
     * stored in the in-memory store with that order, and becomes a Field with the low-card type
     * and a StoredDictionary handle. blockMeta reuses the generator's names with every type turned
     * into low-card.
     */
    private void prepareDictionary() {
      int[] order = new int[groupCount];
      for (int i = 0; i < order.length; i++) {
        order[i] = i;
      }
      DataColumn dictOrder = new IntArrayDataColumn(order, groupCount, DataTypes.INT);
      BlockGod blockGod = BlockGod.create(
          statements,
          groupCount,
          new int[]{
              groupCount, groupCount, groupCount, groupCount, groupCount, groupCount, groupCount, groupCount, groupCount, groupCount,
              groupCount, groupCount, groupCount, groupCount, groupCount, groupCount, groupCount, groupCount,
              groupCount, groupCount, groupCount, groupCount, groupCount, groupCount, groupCount
          }
      );
      // The generator is driven with a null context; the dictionary columns are reported to a
      // context only in open.
      blockGod.nextBlock(null);
      Block block = blockGod.getCurrentBlock(null).get().get();
      BlockMeta meta = blockGod.getBlockMeta().get();
      for (int i = 0; i < block.getColumnSize(); i++) {
        DataColumn dict = block.getDataColumn(i);
        dictionaries.add(dict);
        DictionaryId id = DictionaryId.randomDictionaryId();
        dictionaryHandles.add(new StoredDictionary(dictionaryStore, FieldTypes.createLowCard(dict.getFieldType()), id));
        dictionaryStore.store(id, dict, dictOrder);
        fields.add(new Field(
            meta.getName(i),
            FieldTypes.createLowCard(meta.getFieldType(i)),
            null,
            DataColumnContext
                .builder()
                .setDictionaryHandle(dictionaryHandles.get(i))
                .build()
        ));
      }
      List<ColumnInfo> columnInfos = new ArrayList<>();
      for (Variable variable : meta.getVariables()) {
        columnInfos.add(ColumnInfo.column(variable.getName(), FieldTypes.createLowCard(variable.getFieldType())));
      }
      blockMeta = BlockMeta.create(columnInfos);
    }

    public List<Field> getFields() {
      return fields;
    }

    /**
     * Returns 65536 values, each in [0, groupCount). The Random is unseeded, so contents differ on
     * every call; a groupCount of zero or less makes nextInt throw IllegalArgumentException.
     */
    DataColumn createRandomIndex() {
      int[] data = new int[blockRowSize];
      Random random = new Random();
      for (int i = 0; i < data.length; i++) {
        data[i] = random.nextInt(groupCount);
      }
      return new IntArrayDataColumn(data, blockRowSize, DataTypes.INT);
    }

    @Override
    public void open(Context context) {
      // nextBlock releases only blocks, so these dictionaries stay in the context's reported total
      // until the context itself goes away.
      for (DataColumn dictionary : dictionaries) {
        context.handleMem(dictionary);
      }
    }

    @Override
    public boolean nextBlock(Context context) {
      // Same post-increment end handling as FakeDataSourceOperator, but there is no generator to
      // close here.
      if (this.currentBlockCount++ >= this.blockCount) {
        if (currentBlock == null) {
          return false;
        }
        context.releaseMem(currentBlock.get().get());
        currentBlock = null;
        return false;
      }
      if (currentBlock != null) {
        context.releaseMem(currentBlock.get().get());
      }
      // Index columns are new for every column of every block, while the dictionary columns are
      // shared by all blocks.
      DataColumn[] lowCardColumns = new DataColumn[dictionaries.size()];
      for (int i = 0; i < dictionaries.size(); i++) {
        DataColumn index = createRandomIndex();
        lowCardColumns[i] = new LowCardDataColumn(
            index,
            FieldTypes.createLowCard(dictionaries.get(i).getFieldType()),
            dictionaries.get(i),
            dictionaryHandles.get(i)
        );
      }
      Block block = new SimpleBlock(blockRowSize, blockMeta, lowCardColumns);
      currentBlock = () -> Optional.of(block);
      context.handleMem(block);
      return true;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
      return currentBlock;
    }

    @Override
    public void close() throws IOException {
      dictionaries.clear();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
      return Optional.of(blockMeta);
    }
  }

  /**
   * Context that counts memory for the checks. handleMem and releaseMem feed a
   * SimpleMemoryTracking and copy its user size into a volatile field that checkMemorySize reads.
   * Most other Context methods throw UnsupportedOperationException.
   */
  public static class MemoryCountContext extends ContextSupport {
    private final Lock lock;
    private final SlaveThreadPoolExecutor slaveThreadPoolExecutor;
    private final Closer closer = Closer.create();
    private volatile long currentMemorySize;
    private MemoryTracking memoryTracking;
    private boolean preClosed = false;
    private Closer preClose = Closer.create();

    public MemoryCountContext() {
      this.currentMemorySize = 0;
      SpaceMemManager spaceMemManager = new SpaceMemManager("TestSpaceMemManager", Long.MAX_VALUE);
      // The last argument is 64 * 1024 * 1024 * 1024L. It is evaluated left to right: 64 * 1024 *
      // 1024 = 67,108,864 stays within int range, and only the final multiply is done as long,
      // giving 68,719,476,736.
      SpaceMemArea spaceMemArea = spaceMemManager.create("TestMemArea", Long.MAX_VALUE, 64 * 1024 * 1024 * 1024L);
      ContextMem contextMem = spaceMemArea.create("TestContextMem", Long.MAX_VALUE, 64 * 1024 * 1024 * 1024L);
      memoryTracking = new SimpleMemoryTracking("Test4Check", contextMem);
      lock = new ReentrantLock();
      try {
        // The executor is returned on close through closer; an IOException while obtaining it is
        // rethrown as IllegalArgumentException.
        this.slaveThreadPoolExecutor = ExecutorManager.INSTANCE.applySlaverExecutor("TestSlaveExecutor");
        closer.register(() -> {
          if (this.slaveThreadPoolExecutor != null) {
            ExecutorManager.INSTANCE.releaseSlaverExecutor(this.slaveThreadPoolExecutor);
          }
        });
      } catch (IOException e) {
        throw new IllegalArgumentException(e);
      }
    }

    @Override
    public StatementExecuteService getStatementExecuteService() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void setStatementExecuteService(StatementExecuteService statementExecuteService) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Transaction getTxn() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {

    }

    @Override
    public void close() throws IOException {
      closer.close();
    }

    @Override
    public void doPreClose() {
      // Pre-close callbacks run at most once. preClosed is set only after they close without
      // error; an IOException is rethrown as RuntimeException and leaves the flag false.
      if (preClosed) {
        return;
      }
      try {
        preClose.close();
        preClosed = true;
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public void registerPreClose(Runnable runnable) {
      // Adapts the Runnable to a Closer registration; these run on doPreClose, not on close.
      preClose.register(runnable::run);
    }

    @Override
    public <T extends KnownSize> TrafficLight reportMem(T data) {
      throw new UnsupportedOperationException();
    }

    @Override
    public <T extends KnownSize> T handleMem(T data) {
      // The lock makes the tracker update and the cached size copy one step, so concurrent reports
      // cannot leave the cached value behind the tracker's state.
      lock.lock();
      try {
        memoryTracking.report(data);
        this.currentMemorySize = memoryTracking.getUserCurrentSize();
        return data;
      } finally {
        lock.unlock();
      }
    }

    @Override
    public <T extends KnownSize> void releaseMem(T data) {
      lock.lock();
      try {
        memoryTracking.release(data);
        this.currentMemorySize = memoryTracking.getUserCurrentSize();
      } finally {
        lock.unlock();
      }
    }

    @Override
    public Task getTask() {
      return FakeJobUtils.fakeJob("fake task");
    }

    @Override
    public OperatorMetric metric(String id) {
      throw new UnsupportedOperationException();
    }

    @Override
    public StageOperatorMetric getMetricManager() {
      throw new UnsupportedOperationException();
    }

    @Override
    public MemoryTracking getMemoryTracking() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Optional<SlaveThreadPoolExecutor> getSlaveExecutor() {
      return Optional.ofNullable(slaveThreadPoolExecutor);
    }

    @Override
    public Optional<ConcurrentCountLimitExecutor> getConcurrentCountLimitExecutor() {
      return Optional.empty();
    }

    @Override
    public void setSlaveExecutor(SlaveThreadPoolExecutor slaveThreadPoolExecutor) {
      throw new UnsupportedOperationException();
    }

    /**
     * Reads the volatile cache without taking the lock.
     */
    public long getCurrentMemorySize() {
      return currentMemorySize;
    }
  }
}
