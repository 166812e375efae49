/*
 * Runs a stored procedure through a configured connection and turns its returned result sets and
 * OUT values into named ProcedureDataModel objects. initDataModels either hands the work to the
 * cache provider when sharing is on, or calls creatCacheableDataModel. That path runs prepareCall,
 * which opens the connection, builds a "{call name(?,...)}" statement, binds IN values, registers
 * OUT parameters and executes under timeout checks. It then runs creatDataModels, which gathers
 * result sets first and OUT values after them, and release runs in finally blocks to close the
 * statement and connection. The connection, statement, sql and queryStart fields carry state
 * between these steps, so each step synchronizes on this instance. The settings live in Conf
 * holders that readXML and writeXML persist and that clone copies one by one.
 */
package com.fr.data.impl.storeproc;

import com.fr.base.CursorValue;
import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.base.StoreProcedureParameter;
import com.fr.base.TableDataConnection;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.xml.XmlColConf;
import com.fr.data.BaseMultiResultTableData;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.impl.Connection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.restriction.DSRestrictionScene;
import com.fr.data.impl.restriction.SqlTimeoutChecker;
import com.fr.data.impl.restriction.TimeoutExecutor;
import com.fr.general.ComparatorUtils;
import com.fr.general.ManagerFactory;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.sql.sqlnote.SqlNote;
import com.fr.interruption.RowCondition;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.Restrictions;
import com.fr.restriction.dimension.Dimension;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储过程数据集.
 */
public final class StoreProcedure extends BaseMultiResultTableData<ProcedureDataModel> implements XMLable, TableDataConnection {
	/**
	 * setParameterList reads the legacy parameter string in groups of this many ']'-separated
	 * tokens, and sizes its result array by dividing the token count by it.
	 */
	private static final int PARAMETER_PROPERTY_COUNT = 4;        // 存储过程IN/OUT参数属性个数(name,type,schema,value)
	public static final String XML_TAG = "StoreProcedure";

	/**
	 * When true, initDataModels asks the cache provider for the models instead of running the
	 * procedure itself.
	 */
	private Conf<Boolean> share = Holders.simple(false);
	/**
	 * Row limit above which a result set becomes a disk-cached model; zero or negative (the
	 * default -1) keeps every result set in memory.
	 */
	private Conf<Integer> maxMemRowCount = Holders.simple(-1);
	/**
	 * Holds the procedure name, possibly dot-qualified, not a full statement; initTable splits it
	 * and getCallQuery wraps it in a call escape.
	 */
	private Conf<String> query = Holders.simple("");//语句
	/**
	 * Ordered parameter list: position i maps to JDBC placeholder i + 1, both when binding values
	 * and when reading OUT values back.
	 */
	private XmlColConf<Collection<StoreProcedureParameter>> procedureParameters = XmlHolders.collection(new ArrayList<StoreProcedureParameter>(), StoreProcedureParameter.class);


	/**
	 * Opened in prepareCall, read again by creatDataModels, and set back to null by release.
	 */
	private transient java.sql.Connection connection;
	/**
	 * Created in prepareCall; a null value tells creatDataModels that no call was executed.
	 */
	private transient CallableStatement statement;

	private Conf<com.fr.data.impl.Connection> database = Holders.obj(null, com.fr.data.impl.Connection.class);

	/**
	 * Used only through isFirstExpand and setFirstExpand in this class.
	 */
	private boolean isFirstExpand = true;
	/**
	 * Last generated call text without the dialect note; it is logged and stored in every data
	 * model built from this call.
	 */
	private transient String sql = null;
	/**
	 * Execution start time; each model's fetch time is the elapsed time since this value when the
	 * model is built.
	 */
	private transient long queryStart = 0;
	private static final long serialVersionUID = 1L;

    /**
     * Kept only as an alias that delegates to the inherited createDataModels.
     */
    @Deprecated
	public ProcedureDataModel[] creatDataModel(Calculator cal) {
        return createDataModels(cal);
	}

	/**
	 *
	 * 使用缓存创建DataModel
	 * @param cal 计算器
	 * @return 存储过程的数据模型
	 */
	@SuppressWarnings("ThrowPrintStackTrace")
	private ProcedureDataModel[] creatCacheableDataModel(CalculatorProvider cal) {
		// Same flow as the public overload with iscacheable set to false; dealWithSQLException
		// always throws, so SQL failures surface as RuntimeException.
		try {
			prepareCall(cal);
            return creatDataModels(false);
		} catch (SQLException ex) {
			dealWithSQLException(ex);
		} catch (TableDataException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		} finally {
			this.release();
		}
		return new ProcedureDataModel[0];
	}

	/**
	 * 执行存储过程并创建数据模型
	 *
	 * @param cal 计算器
	 * @param iscacheable 是否可缓存
	 * @return 存储过程的数据模型
	 */
	@SuppressWarnings("ThrowPrintStackTrace")
	public ProcedureDataModel[] creatCacheableDataModel(CalculatorProvider cal, boolean iscacheable) {
		// creatDataModels already calls release in its own finally block, so this second release
		// finds connection null and does nothing.
		try {
			prepareCall(cal);
			// Returns null when prepareCall opened no statement, because creatDataModels checks
			// the statement first.
			return creatDataModels(iscacheable);
		} catch (SQLException ex) {
			dealWithSQLException(ex);
		} catch (TableDataException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		} finally {
			this.release();
		}
		return new ProcedureDataModel[0];
	}

	private void prepareCall(CalculatorProvider cal) throws SQLException, TableDataException  {
		synchronized (this) {
			boolean isClosed = false;
			try {
				// Any failure while opening the connection goes to dealWithDriverNotFound, which
				// always throws a TableDataException.
				connection = database.get().createConnection();
			} catch (Exception ex) {
				dealWithDriverNotFound(ex);
			}
			isClosed = connection == null;

			//空指针的情况
			if (query == null || isClosed) {
				// Returning here leaves statement unset, so creatDataModels later returns null
				// instead of reading results.
				return;
			}
			queryStart = System.currentTimeMillis();
			// Auto-commit is switched off here so that release commits the call's work before it
			// closes the connection.
			connection.setAutoCommit(false);

			Dialect dialect = DialectFactory.generateDialect(connection);
			// Works on clones of the configured parameters, so variables resolved for this call do
			// not persist in the stored list.
			ParameterProvider[] params = this.processParameters(cal, getParameters());

			Parameter[] evalParams = Parameter.providers2Parameter(params);//解析,获取必要参数

			// For example, query "s.p" with three parameters gives "{call " plus the dialect's
			// rendering of s.p plus "(?,?,?)}", which ParameterHelper then processes with the
			// evaluated parameters.
			sql = getNewQuery(dialect, evalParams);

			// The statement runs the text carrying the note taken from the "sqlInfo" saved
			// variable, while the sql field keeps the plain call for logging.
			String sqlWithNote = dialect.getSqlWithNote(sql,(SqlNote) Calculator.getSavedVariables().get("sqlInfo"));

			statement = connection.prepareCall(sqlWithNote);
			StoreProcedureParameter[] storeParams = this.getParameters();
			// Index i addresses both evalParams and, plus one, the JDBC placeholder, so evalParams
			// has to keep the order of getParameters.
			for (int i = 0, len = storeParams.length; i < len; i++) {
				StoreProcedureParameter storeParam = storeParams[i];

				// 非OUT参数需要设置传入值
				if (storeParam.getSchema() != 2147483645) {
					final Parameter param = evalParams[i];

					try {
						//Param在evalParams中的参数被计算过
						StoreProcedureParameter sqlParam = new StoreProcedureParameter(storeParam.getName(), storeParam.getValue(), storeParam.getSchema(), storeParam.getType());
						Object value = calculateHandlerValue(new Parameter(param.getName(), param.getValue()), cal, sqlParam);
						SQLTypeHandler typeHandler = dialect.buildSQLTypeHandlerFactory().getTypeHandler(sqlParam.getType());
						typeHandler.setValue(statement, i + 1, value, sqlParam.getType());
					} catch (UtilEvalError e1) {
						FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
						throw new TableDataException(e1.getMessage(), e1);
					}
				}

				// 非IN参数需要注册为输出参数
				if (storeParam.getSchema() != 2147483646) {
					statement.registerOutParameter(i + 1, storeParam.getType());
				}
			}

			//SqlTimeoutChecker校验
			StoreProcedureExecution storeProcedureExecution = new StoreProcedureExecution(Calculator.getSavedSessionNameSpace(), statement);
			// The timeout checker inspects the execution before TimeoutExecutor runs it.
			SqlTimeoutChecker.checkExecution(storeProcedureExecution);

			try {
				TimeoutExecutor.execute(storeProcedureExecution);
			} catch (SQLException e) {
				throw e;
			} catch (Exception e) {
				// A wrapped SQLException is rethrown unwrapped so callers still see the database
				// error code; any other failure is wrapped in a new SQLException.
				if (e.getCause() instanceof SQLException) {
					throw (SQLException) e.getCause();
				}
				throw new SQLException(e);
			}
			// Logged only after the execution returns without an exception.
			FineLoggerFactory.getLogger().info("SQL:\n" + sql);
		}
	}

	/**
	 * Always throws. A nonzero error code is prefixed to the message, so code 942 with message "x"
	 * becomes "942:x", and the localized title naming this data set is then combined with it
	 * through StringUtils.perfectStart.
	 */
	private void dealWithSQLException(SQLException ex) {
		String errorMessage = ex.getMessage();
		if (ex.getErrorCode() != 0) {
			errorMessage = ex.getErrorCode() + ":" + ex.getMessage();
		}

		String errorTitle = InterProviderFactory.getProvider().getLocText("Fine-Engine_Report_Stored_Procedure_Exe_Exception", new String[]{getName()}) + " ";
		throw new RuntimeException(StringUtils.perfectStart(errorMessage, errorTitle), ex);
	}

	/**
	 * Walks to the root cause. A ClassNotFoundException whose message contains the configured
	 * driver name yields the localized driver-not-found error, and any other failure yields a
	 * cannot-create-connection error that wraps the original exception; both branches throw.
	 */
	private void dealWithDriverNotFound(Exception ex) throws TableDataException  {
		Throwable e = ex;
		while (e.getCause() != null) {
			e = e.getCause();
		}
		if (e instanceof ClassNotFoundException && e.getMessage() != null && e.getMessage().contains(database.get().getDriver())) {
			throw new TableDataException(InterProviderFactory.getProvider().getLocText("Fine-Engine_Data_Connection_Driver_Not_Found", new String[]{ database.get().toString()}), e, "");
		} else {
			throw new TableDataException(database.get().toString(), ex, InterProviderFactory.getProvider().getLocText("Fine-Engine_Utils_Can_Not_Create_Connection_With_Error_Code"));
		}
	}

	/**
	 * 对参数进行处理
	 *
	 * @param cal 计算器
	 * @param ps 参数列表
	 * @return 处理后的参数列表
	 */
	private ParameterProvider[] processParameters(CalculatorProvider cal, ParameterProvider[] ps) {
		// A null list gives an empty array, and the output always has the same length and order as
		// the input.
		if (ps == null) {
			return new ParameterProvider[0];
		}

		ParameterProvider[] pm = new ParameterProvider[ps.length];

		for (int i = 0; i < ps.length; i++) {
			pm[i] = ps[i];
			if (pm[i] != null && cal != null) {
				// The parameter's name is looked up as a variable first; when that gives null or
				// Primitive.NULL, the parameter's value is resolved instead.
				Object name = cal.resolveVariable(pm[i].getName());
				if (name == null || name == Primitive.NULL) {
					name  = cal.resolveVariable(pm[i].getValue());
				}
				try {
					// Cloning keeps setValue off the configured object; if cloning fails the error
					// is only logged and the uncloned object is used.
					pm[i] = (ParameterProvider) pm[i].clone();
				} catch (CloneNotSupportedException e1) {
					FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
				}
				if (name != null) {
					//仅用于解析类型(常量、字段、公式)
					if (((StoreProcedureParameter) pm[i]).getType() != 31) {
						pm[i].setValue(name);
					}
				}
			}
		}
		return pm;
	}


	/**
	 * A formula value is evaluated, its type is inferred by judgeType, and the result is written
	 * into both param and storeParam; the method then recurses, so a Date result is formatted as
	 * "yyyy-MM-dd HH:mm:ss" and a result that is another formula is evaluated again.
	 */
	private Object calculateHandlerValue(Parameter param, CalculatorProvider cal, final StoreProcedureParameter storeParam) throws UtilEvalError {
		if (param.getValue() instanceof FormulaProvider) {
			Object obj = calFormula(cal, (FormulaProvider) param.getValue());
			param.setValue(obj);
			storeParam.setType(judgeType(obj));
			storeParam.setValue(obj);
			return calculateHandlerValue(param, cal, storeParam);
		} else if (param.getValue() instanceof Date) {
			Date param1 = (Date) param.getValue();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return formatter.format(param1);
		} else {
			return param.getValue();
		}
	}

	/**
	 * Maps the Java class of an evaluated value to a type code: "abc" gives 12, "=A1" gives 31,
	 * Integer gives 4, Double gives 3, Date gives 91, Boolean gives 16 and CursorValue gives -10,
	 * while unmatched classes such as Long keep 31.
	 */
	private int judgeType(Object obj) {
		int reType = 31;
		if (obj instanceof CursorValue) {
			reType = -10;
		} else if (obj instanceof String) {
			if (((String) obj).length() > 0 && ((String) obj).charAt(0) == '=') {
				reType = 31;
			} else {
				reType = 12;
			}
		} else if (obj instanceof Integer) {
			reType = 4;
		} else if (obj instanceof Double) {
			reType = 3;
		} else if (obj instanceof java.util.Date) {
			reType = 91;
		} else if (obj instanceof Boolean) {
			reType = 16;
		}

		return reType;
	}

	/**
	 * When evaluation yields null or Primitive.NULL, the formula's stored result is used instead.
	 */
	private Object calFormula(CalculatorProvider cal, FormulaProvider formula) throws UtilEvalError {
		Object value = cal.eval(formula);
		if (value == null || value == Primitive.NULL) {
			value = formula.getResult();
		}
		return value;
	}

	private String getNewQuery(Dialect dialect, Parameter[] parameters) {
		String callQuery = this.getCallQuery(dialect, parameters.length);
		return ParameterHelper.analyzeCurrentContextTableData4Templatee(callQuery, parameters);
	}

	/**
	 * 构造一个数据模型.
	 *
	 * @param cal 计算器
	 * @return 存储过程的数据模型
	 */
	@Override
	public ProcedureDataModel[] initDataModels(Calculator cal) {
		// The shared path passes the connection, the query text, this object and the calculator to
		// the cache provider, which builds or reuses the models.
		if (isShareTableData()) {
			String sql = query.get();
			Connection database = this.database.get();
			return (ProcedureDataModel[]) ManagerFactory.getCacheProvider().getProcedureDataModel(database, sql, this, cal);
		} else {
			return creatCacheableDataModel(cal);
		}
	}

	/**
	 * For example, a call returning two result sets and one OUT scalar yields models named
	 * "Table", "Table1" and the OUT parameter's name, in that order.
	 */
	private ProcedureDataModel[] creatDataModels(boolean isCacheable) throws TableDataException, SQLException {
		synchronized (this) {
			if (statement == null) {
				return null;
			}

			// The charset names only matter to createRowList when the original charset name is
			// non-empty.
			String originalCharsetName = database.get().getOriginalCharsetName();
			String newCharsetName = database.get().getNewCharsetName();
			ResultSet resultset = null;
			try {
				Dialect dialect = DialectFactory.generateDialect(connection);
				resultset = statement.getResultSet();
				List<ProcedureDataModel> resultList = new ArrayList<ProcedureDataModel>();

				// 先添加返回的结果集
				if (resultset != null) {
					resultList.add(createDataModeByResultSet(resultset, dialect, "Table",
							newCharsetName, originalCharsetName, isCacheable,
							System.currentTimeMillis() - queryStart, queryStart));
					int i = 0;
					// Under JDBC, each getMoreResults call closes the previous result set, so each
					// model must read its rows fully before the loop moves on.
					while (statement.getMoreResults()) {
						i++;
						resultset = statement.getResultSet();
						resultList.add(createDataModeByResultSet(resultset, dialect, "Table" + i,
								newCharsetName, originalCharsetName, isCacheable,
								System.currentTimeMillis() - queryStart, queryStart));
					}
				}

				// 后添加输出的数据集
				StoreProcedureParameter[] params = getParameters();
				// IN-only parameters are skipped; every other parameter is read back by its
				// position.
				for (int j = 0; j < params.length; j++) {
					StoreProcedureParameter storedParameter = params[j];
					if (storedParameter.getSchema() != 2147483646) {
						Object obj;
						// An OUT value that cannot be read produces no model, and the remaining
						// parameters are still processed.
						try {
							obj = statement.getObject(j + 1);
						} catch (SQLException ignore) {
							// 取不到出参的值时跳过该出参
							continue;
						}
						// A cursor value becomes a full model like a returned result set; any
						// other value becomes a one-row, one-column memory model named after the
						// parameter, marked not cacheable, with zero spend time.
						if (obj instanceof ResultSet) {
							resultset = (ResultSet) obj;
							resultList.add(createDataModeByResultSet(resultset, dialect, storedParameter.getName(),
									newCharsetName, originalCharsetName, isCacheable,
									System.currentTimeMillis() - queryStart, queryStart));
						} else {
							List dataList = new ArrayList(1);
							dataList.add(new Object[]{obj});
							resultList.add(new MemCachedProcedureDataModel(dataList,
									new String[]{storedParameter.getName()}, storedParameter.getName(),
									false, 0, System.currentTimeMillis() - queryStart, queryStart, sql));
						}
					}
				}
				return resultList.toArray(new ProcedureDataModel[0]);
			} finally {
				// Runs even when building fails, so the last result set is closed and release
				// commits and closes the connection.
				DBUtils.closeResultSet(resultset);
				this.release();
			}
		}
	}

	/**
	 * Reads every row into memory first and only then chooses the model: with a limit of 1000,
	 * 1500 rows give a DiskCacheProcereDataModel and 800 rows a memory model, while a limit of -1
	 * always gives a memory model.
	 */
	private ProcedureDataModel createDataModeByResultSet(ResultSet resultset, Dialect dialect,
														 String name, String newCharsetName, String originalCharsetName,
														 boolean isCacheable, long fetchTime, long queryStart) throws SQLException, TableDataException {
		synchronized (this) {
			// spendTime measures only the row reading, while fetchTime, passed in, is the time
			// elapsed since queryStart before this method was called.
			long startTime = System.currentTimeMillis();
			ResultSetMetaData metaData = resultset.getMetaData();
			List list = createRowList(resultset, metaData, dialect, newCharsetName, originalCharsetName);
			long spendTime = System.currentTimeMillis() - startTime;

			String[] columnNames = creatColumnName(metaData);
			if (maxMemRowCount.get().intValue() <= 0 || list.size() <= maxMemRowCount.get().intValue()) {
				return new MemCachedProcedureDataModel(list, columnNames, name, isCacheable, spendTime,
						fetchTime, queryStart, sql);
			} else {
				return new DiskCacheProcereDataModel(list, columnNames, name, spendTime,
						fetchTime, queryStart, sql);
			}
		}
	}

	/**
	 * 内存超越限制中断检测代码
	 *
	 * @param resultset
	 * @param metaData
	 * @param dialect
	 * @param newCharsetName
	 * @param originalCharsetName
	 * @throws SQLException
	 */
	private List createRowList(ResultSet resultset, ResultSetMetaData metaData,
							   Dialect dialect, String newCharsetName, String originalCharsetName) throws TableDataException, SQLException {
		// Resolves each column's SQL type and type handler once, then converts each row cell by
		// cell.
		synchronized (this) {
			List rowList = new ArrayList();
			int columnNums = metaData.getColumnCount();
			try {
				int[] sqlTypes = new int[columnNums];
				if (metaData != null) {
					for (int i = 0; i < columnNums; i++) {
						sqlTypes[i] = metaData.getColumnType(i + 1);
					}
				}
				SQLTypeHandler[] handlers = new SQLTypeHandler[columnNums];
				for (int i = 0; i < columnNums; i++) {
					handlers[i] = dialect.buildSQLTypeHandlerFactory().getTypeHandler(sqlTypes[i]);
				}

				// 内存超越限制中断检测
				int i = 0;
				RestrictionDealer dealer = Restrictions.getRestriction(DSRestrictionScene.ROW_COUNT);
				Dimension dimension = dealer.create(i);
				RowCondition condition = new RowCondition();
				while (resultset.next()) {
					Object[] rowData = new Object[columnNums];
					for (int j = 0; j < columnNums; j++) {
						try {
							// A cell whose read throws SQLException becomes null instead of
							// failing the row.
							rowData[j] = handlers[j].getValue(resultset, j + 1, sqlTypes[j]);
							// String cells are recoded from the original charset to the new one
							// only when an original charset name is set.
							if (StringUtils.isNotEmpty(originalCharsetName) && rowData[j] instanceof String) {
								rowData[j] = DBUtils.changeCharset((String) rowData[j], originalCharsetName, newCharsetName);
							}
						} catch (SQLException e) {
							rowData[j] = null;
						}
					}
					rowList.add(rowData);
					// Receives the row index before it is incremented (0 for the first row),
					// together with the row-count restriction dealer, after each row is added.
					MemoryHelper.checkMemory(dealer, dimension, condition, i++, 255);
				}
			} catch (Exception exp) {
				// Releases the connection before rethrowing as TableDataException; a failure
				// during that release is only logged.
				try {
					this.release();
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error("Error happens while releaseConnection");
				}
				if (exp.getCause() != null) {
					FineLoggerFactory.getLogger().error("Caused By:" + exp.getCause().getMessage(), exp.getCause());
				}
				throw new TableDataException(exp.getMessage(), exp);
			}
			return rowList;
		}
	}

    /**
     * 是否是初次展开
     *
     * @return 是则true
     */
    public boolean isFirstExpand() {
        return isFirstExpand;
    }

    public void setFirstExpand(boolean firstExpand) {
        isFirstExpand = firstExpand;
    }

    /**
     * 获得列名，第一列列名为空，取默认名称。
     *
     * @param metaData 元数据.
     * @return 列名列表.
     */
    private String[] creatColumnName(ResultSetMetaData metaData) throws SQLException {
        // Blank column names get defaults by position: three blank columns become "Column",
        // "Column1" and "Column2".
        int columnNums = metaData.getColumnCount();
        String[] columnNames = new String[columnNums];
        for (int i = 0; i < columnNums; i++) {
            String column = metaData.getColumnName(i + 1);
            //为空，取默认值。
            columnNames[i] = ComparatorUtils.equals(column, "") ? "Column" + (i == 0 ? "" : String.valueOf(i)) : column;
        }
        return columnNames;
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Does nothing when no connection is open. Otherwise it closes the statement, commits when
        // auto-commit is off (prepareCall turns it off), logs a commit failure, closes the
        // connection and clears both fields, so calling it again is harmless.
        synchronized (this) {
            if (connection != null) {
                DBUtils.closeStatement(statement);
                try {
                    if (connection.getAutoCommit() == false) {
                        connection.commit();
                    }
                } catch (SQLException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                DBUtils.closeConnection(connection);
                statement = null;
                connection = null;
            }
        }
    }

    /**
     * 得到数据库连接
     *
     * @return 得到数据库连接
     */
    public Connection getDatabaseConnection() {
        return database.get();
    }

    /**
     * 设置数据库连接.
     *
     * @param database 数据库连接
     */
    public void setDatabaseConnection(Connection database) {
        this.database.set(database);
    }

    /**
     * 根据sql创建Table对象
     */
    private Table initTable() {
        // "p" gives Table("p"), "s.p" gives Table("s", "p"), and "d.s.p" keeps only the last two
        // parts, "s" and "p".
        String[] temp = query.get().split("\\.");
        return (ArrayUtils.getLength(temp) <= 1) ? new Table(temp[0]) : new Table(temp[temp.length - 2], temp[temp.length - 1]);
    }

    /**
     * 构造存储过程的调用语句
     *
     * @param dialect 数据库方言
     * @param parameterCount 参数个数
     * @return 调用语句
     */
    private String getCallQuery(Dialect dialect, int parameterCount) {
        // Placeholders are separated by commas with none trailing, so zero parameters give "()"
        // and two give "(?,?)".
        StringBuffer callQuery = new StringBuffer();
        callQuery.append("{call ");
        Table table = initTable();
        callQuery.append(dialect.table2SQL(table) + "(");
        for (int i = 0; i < parameterCount; i++) {
            callQuery.append('?');
            if (i != parameterCount - 1) {
                callQuery.append(',');
            }
        }
        callQuery.append(')');
        callQuery.append("}");
        return callQuery.toString();
    }

    /**
     * 取SQL语句.
     *
     * @return SQL语句
     */
    public String getQuery() {
        return query.get();
    }

    /**
     * 设置SQL
     *
     * @param query sql语句
     */
    public void setQuery(String query) {
        this.query.set(query);
    }

    /**
     * 得到存储过程参数列表.
     *
     * @return 参数列表
     */
    public StoreProcedureParameter[] getParameters() {
        // Builds a new array from the holder on every call, in stored order.
        Collection<StoreProcedureParameter> collection = procedureParameters.get();
        return collection.toArray(new StoreProcedureParameter[collection.size()]);
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        // The calculator is not used; the configured parameters are returned as they are.
        return getParameters();
    }

    /**
     * 设置参数列表
     *
     * @param parameters 参数列表
     */
    public void setParameters(StoreProcedureParameter[] parameters) {
        procedureParameters.set(ArrayUtils.toList(parameters));
    }

    /**
     * 返回数据集须设置的IN类型的参数列表.
     *
     * @return 返回储过程IN参数列表
     */
    public StoreProcedureParameter[] get_IN_Parameters() {
        // 需要排除OUT类型的参数
        StoreProcedureParameter[] paramters = new StoreProcedureParameter[0];
        // Only OUT-marked parameters are excluded, so parameters with any other schema are
        // returned; the array grows by one for each match.
        StoreProcedureParameter[] params = getParameters();
        for (int i = 0, len = params.length; i < len; i++) {
            if (params[i].getSchema() != 2147483645) {
                paramters = ArrayUtils.add(paramters, params[i]);
            }
        }
        return paramters;
    }

    /**
     * 是否是共享表数据
     *
     * @return 是否共享
     */
    public boolean isShare() {
        return share.get().booleanValue();
    }

    /**
     * 设置存储过程是否共享
     *
     * @param shared 是否共享
     */
    public void setShare(boolean shared) {
        this.share.set(shared);
    }

    /**
     * shareTableData
     *
     * @return shareTableData
     */
    public boolean isShareTableData() {
        // Reads the same holder as isShare.
        return share.get().booleanValue();
    }

    public int getMaxMemRowCount() {
        return maxMemRowCount.get().intValue();
    }

    public void setMaxMemRowCount(int maxMemRowCount) {
        this.maxMemRowCount.set(maxMemRowCount);
    }

    @Override
    public void registerNoPrivilege(ArrayList<String> dsNameList, String dsName, String tableDataName) {
        com.fr.data.impl.Connection dbconn = getDatabaseConnection();
        // Only a named connection whose name equals dsName causes tableDataName to be added; any
        // other connection type never adds it.
        if ((dbconn instanceof NameDatabaseConnection)
                && (ComparatorUtils.equals(dsName, ((NameDatabaseConnection) dbconn).getName()))) {
            dsNameList.add(tableDataName);
        }
    }


    /**
     * 读取xml
     *
     * @param reader xml读取流
     */
    public void readXML(XMLableReader reader) {
        // Called for each child node. Attributes sets share and maxMemRowCount with defaults false
        // and -1, and Connection is read only when it has a class attribute.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attributes".equals(tagName)) {
                this.setShare(reader.getAttrAsBoolean("share", false));
                setMaxMemRowCount(reader.getAttrAsInt("maxMemRowCount", -1));
            }
            if ("Connection".equals(tagName)) {
                if (reader.getAttrAsString("class", null) != null) {
                    setDatabaseConnection(TableDataXmlUtils.<com.fr.data.impl.Connection>readXMLConnection(reader));
                }
            } else if ("Query".equals(tagName)) {
                String query;
                // The query is set only when element text is present, so an empty element keeps
                // the previous value.
                if ((query = reader.getElementValue()) != null) {
                    setQuery(query);
                }
            } else if ("ParamterList".equals(tagName)) {
                readParameters(reader);
            }
        }
    }

    // xmlVersion < 711 存储过程参数读取
    // xmlVersion >= 711 后面把参数封装在StoreProcedureParameter里了
    private void readParameters(XMLableReader reader) {
        // Older files store parameters as one text value; when that text is absent, or the file is
        // newer, each "para" child is read into a StoreProcedureParameter.
        if (reader.getXMLVersion().isBefore711_FOR_STOREPROCEDURE_PARA()) {
            String paramStr = reader.getElementValue();
            if (paramStr != null) {
                setParameterList(paramStr);
                return;
            }
        }
        final List<StoreProcedureParameter> list = new ArrayList<StoreProcedureParameter>();
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                if (reader.getTagName().equals("para")) {
                    StoreProcedureParameter parameter = new StoreProcedureParameter();
                    reader.readXMLObject(parameter);
                    list.add(parameter);
                }
            }
        });
        // Replaces the whole parameter list rather than appending to it.
        procedureParameters.set(list);
    }

    // xmlVersion < 711 时的参数保存方式
    private void setParameterList(String pl) {
        // Tokens are taken in the order name, type, schema, value, each keeping the text after its
        // first ':'; "n:id]t:4]s:7]v:5" gives name "id", type 4, schema 7 and value "5".
        String[] keyArray = pl.split("]");
        StoreProcedureParameter[] parameterList = new StoreProcedureParameter[keyArray.length / PARAMETER_PROPERTY_COUNT];
        for (int i = 0; i < keyArray.length; i += PARAMETER_PROPERTY_COUNT) {
            StoreProcedureParameter parameter =  new StoreProcedureParameter();
            String n = keyArray[i];
            String t = keyArray[i + 1];
            String s = keyArray[i + 2];
            String v = keyArray[i + 3];
            parameter.setName(n.substring(n.indexOf(':') + 1));
            parameter.setSchema(getIntSchema(s));
            parameter.setType(getIntType(t));
            parameter.setValue(v.substring(v.indexOf(':') + 1));
            try {
                parameterList[i / PARAMETER_PROPERTY_COUNT] = parameter;
            } catch (Exception ex) {
                FineLoggerFactory.getLogger().error("Out of bounds : " + i);
            }
        }
        setParameters(parameterList);
    }

    private int getIntSchema(String schema) {
        // When the text cannot be parsed, the schema defaults to 2147483646, which the rest of
        // this class treats as IN-only.
        int result = 2147483646;
        try {
            result = Integer.parseInt(schema.substring(schema.indexOf(':') + 1));
        } catch (Exception ex) {
            //do nothing
        }
        return result;
    }

    private int getIntType(String type) {
        // When the text cannot be parsed, the type defaults to 12.
        int result = 12;
        try {
            result = Integer.parseInt(type.substring(type.indexOf(':') + 1));
        } catch (Exception ex) {
            //do nothing
        }
        return result;
    }

    /**
     * 获取数据库连接
     *
     * @return 数据库连接
     */
    @Override
    public com.fr.data.impl.Connection getDatabase() {
        return getDatabaseConnection();
    }

    /**
     * xml写入
     *
     * @param writer writer
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Attributes");
        // share is written only when true, so a missing attribute reads back as false in readXML.
        if (isShare()) {
            writer.attr("share", this.isShare());
        }
        writer.attr("maxMemRowCount", getMaxMemRowCount()).end();
        // The Connection tag is written only when a connection is set, and readXML skips it when
        // the class attribute is missing.
        if (database.get() != null) {
            TableDataXmlUtils.writeXMLConnection(writer, database.get());
        }
        writer.startTAG("Query").textNode(getQuery()).end();
        writeParameters(writer);
    }

    private void writeParameters(XMLPrintWriter writer) {
        // No ParamterList tag is written for an empty list; each parameter is wrapped in a "para"
        // tag, which readParameters expects.
        int len = ArrayUtils.getLength(getParameters());
        if (len == 0) {
            return;
        }
        writer.startTAG("ParamterList");
        StoreProcedureParameter[] params = getParameters();
        for (int i = 0; i < len; i++) {
            writer.startTAG("para");
            params[i].writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    /**
     * toString
     *
     * @return toString
     */
    public String toString() {
        // Returns the tag constant and no instance details.
        return XML_TAG;
    }

	@Override
	public DataModel createDataModel(Calculator calculator) {
		// The unnamed variant always returns the empty model; the named variant below returns the
		// procedure's results.
		return DataModel.EMPTY_DATAMODEL;
	}

	@Override
    public ProcedureDataModel createDataModel(Calculator calculator,String dataModelName) {
        // When the superclass finds no model by that name, all models are built and the first one
        // is returned; if none exist, the method returns null.
        ProcedureDataModel model = super.createDataModel(calculator,dataModelName);
        if(model == null){
            ProcedureDataModel[] models = createDataModels(calculator);
            //service中多出参数有一个没有名字.随便拿一个来做它的dataModel返回去,保证service不为null
            if(ArrayUtils.isNotEmpty(models)){
                return models[0];
            }
        }
        if(model != null) {
            //将其他已有的数据集转化成DataModel
            Map dataModels = new HashMap();
            // The prefix is the text before the first occurrence of the model's name, minus one
            // separator: "proc_Table1" with model "Table1" gives "proc", and the other models are
            // then keyed "proc_Table" and so on, with the current one left out.
            String prefix = dataModelName.substring(0, dataModelName.indexOf(model.getName()) - 1);
            String currentDSName = prefix + "_" + model.getName();
            for (ProcedureDataModel dataModel : this.getDataModelList()){
                String nodeName = prefix + "_" + dataModel.getName();//补成DataModel的名字
                if(!StringUtils.equals(currentDSName,nodeName)){
                	//当前节点不添加在map中
                    dataModels.put(nodeName, dataModel);
                }
            }
            return model.setDataModelComponentMap(dataModels);
        }
        return null;
    }

	/**
	 * 克隆
	 *
	 * @return 克隆对象
	 * @throws CloneNotSupportedException 复制出错
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Each Conf holder is cloned so that the copy's settings can change independently of this
		// object's.
		StoreProcedure clone = (StoreProcedure) super.clone();
		clone.database = (Conf<Connection>) database.clone();
		clone.procedureParameters = (XmlColConf<Collection<StoreProcedureParameter>>) procedureParameters.clone();
		clone.query = (Conf<String>) query.clone();
		clone.maxMemRowCount = (Conf<Integer>) maxMemRowCount.clone();
		clone.share = (Conf<Boolean>) share.clone();

		return clone;
	}

	/**
	 * 是否相等
	 *
	 * @param obj 比较对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		// share and maxMemRowCount are not compared; hashCode uses only the parameters, which
		// equal objects always share.
		return obj instanceof StoreProcedure && ComparatorUtils.equals(database.get(), ((StoreProcedure) obj).getDatabaseConnection())
				&& ComparatorUtils.equals(query.get(), ((StoreProcedure) obj).getQuery())
				&& Arrays.equals(getParameters(), ((StoreProcedure) obj).getParameters());
	}

	public int hashCode() {
		return Arrays.hashCode(getParameters());
	}




}
