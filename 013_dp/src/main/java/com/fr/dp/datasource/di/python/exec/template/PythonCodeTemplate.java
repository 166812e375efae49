/*
 * Builds the argument array that starts a Python interpreter on an inline script. The script loads
 * a delimited table into a pandas DataFrame, runs a user-supplied Python file against it, and
 * writes the variable `output` back as a delimited file. The constructor only stores settings.
 * command() fills the script's single placeholder with the input variable name and appends the
 * settings as positional arguments, which the script reads from sys.argv. The script and its
 * caller share one file layout: a column-name line, then a type-name line, then the data rows, all
 * using the given delimiter and quote characters.
 */
package com.fr.dp.datasource.di.python.exec.template;

public class PythonCodeTemplate {

    /**
     * The script is a String.format template with exactly one %s, the input variable name, so the
     * literal percent signs in the date format are doubled as %%. An undoubled % added later would
     * break formatting. On input, a read path starting with 'empty' leaves df as None. Otherwise
     * every value is read as a string and converted by the type named in the second line:
     * unparsable dates become None and unparsable numbers become NaN. The user file runs through
     * exec in the script's globals, so it sees df under the injected name and must bind `output`.
     * Any exception from it is written to stderr and the process exits with status 1.
     */
    private static final String PY4J_CODE =
        "import datetime\n"+
        "import datetime as fdl_inner_datetime\n"+
        "import sys as fdl_inner_sys\n"+
        "\n"+
        "import numpy as fdl_inner_numpy\n"+
        "import pandas as fdl_inner_pandas\n"+
        "\n"+
        "resources_path = fdl_inner_sys.argv[1]\n"+
        "max_memory_size = int(fdl_inner_sys.argv[2])\n"+
        "read_filename = fdl_inner_sys.argv[3]\n"+
        "write_filename = fdl_inner_sys.argv[4]\n"+
        "py_code_filename = fdl_inner_sys.argv[5]\n"+
        "csv_delimiter = chr(int(fdl_inner_sys.argv[6]))\n"+
        "csv_quote = chr(int(fdl_inner_sys.argv[7]))\n"+
        "\n"+
        "\n"+
        "fdl_inner_sys.path.append(resources_path)\n"+
        "\n"+
        "df = None\n"+
        "if not read_filename.startswith(\'empty\'):\n"+
        "    # Read the first two rows as header of the CSV file\n"+
        "    header = fdl_inner_pandas.read_csv(read_filename, nrows=2, sep=csv_delimiter, quotechar=csv_quote, encoding=\'utf-8\')\n"+
        "    # Get column names and data types\n"+
        "    columnNames = header.columns.tolist()\n"+
        "    dataTypes = header.iloc[0].to_dict()\n"+
        "    df = fdl_inner_pandas.read_csv(read_filename, sep=csv_delimiter, quotechar=csv_quote, skiprows=2,\n"+
        "                     names=columnNames, dtype=str, encoding=\'utf-8\', na_filter=True)\n"+
        "\n"+
        "\n"+
        "    def to_datetime_or_none(value):\n"+
        "        try:\n"+
        "            return fdl_inner_pandas.to_datetime(value)\n"+
        "        except Exception:\n"+
        "            return None\n"+
        "\n"+
        "\n"+
        "    for col, dtype in dataTypes.items():\n"+
        "        if dtype is None:\n"+
        "            continue\n"+
        "        elif dtype == \'bool\':\n"+
        "            df[col] = df[col].replace({\'true\': True, \'false\': False})\n"+
        "            df[col] = df[col].where(fdl_inner_pandas.isna(df[col]), df[col].astype(dtype))\n"+
        "        elif dtype == \'bytes\':\n"+
        "            df[col] = df[col].str.encode(\'utf-8\')\n"+
        "            df[col] = df[col].where(fdl_inner_pandas.isna(df[col]), df[col].astype(dtype))\n"+
        "        elif dtype in [\'date\', \'time\', \'timestamp\']:\n"+
        "            df[col] = df[col].apply(to_datetime_or_none)\n"+
        "            if dtype == \'date\':\n"+
        "                df[col] = df[col].dt.date\n"+
        "            elif dtype == \'time\':\n"+
        "                df[col] = df[col].dt.time\n"+
        "        elif dtype in [\'str\', \'object\']:\n"+
        "            df[col] = df[col].where(fdl_inner_pandas.isna(df[col]), df[col].astype(dtype))\n"+
        "        else:\n"+
        "            df[col] = fdl_inner_pandas.to_numeric(df[col], errors=\'coerce\')\n"+
        "            df[col] = df[col].astype(dtype)\n"+
        "\n"+
        "\n"+
        "%s = df\n"+
        "\n"+
        "try:\n"+
        "    with open(py_code_filename, \'r\', encoding=\'utf-8\') as file:\n"+
        "        code = file.read()\n"+
        "    exec(code, globals())\n"+
        "except Exception as e:\n"+
        "    fdl_inner_sys.stderr.write(str(e) + \'\\n\')\n"+
        "    fdl_inner_sys.exit(1)\n"+
        "numpy_to_java_type = {\n"+
        "    fdl_inner_numpy.intc: \'int\',\n"+
        "    fdl_inner_numpy.int_: \'long\',\n"+
        "    fdl_inner_numpy.float32: \'float\',\n"+
        "    fdl_inner_numpy.double: \'double\',\n"+
        "    fdl_inner_numpy.longlong: \'number\',\n"+
        "    fdl_inner_numpy.bool_: \'boolean\',\n"+
        "    fdl_inner_numpy.bytes_: \'bytes\',\n"+
        "    fdl_inner_numpy.object_: \'string\',\n"+
        "    fdl_inner_numpy.datetime64: \'timestamp\'\n"+
        "}\n"+
        "\n"+
        "result_rows = []\n"+
        "result_columnNames = []\n"+
        "if isinstance(output, fdl_inner_pandas.DataFrame):\n"+
        "    columns_info = {}\n"+
        "    for column_name, dtype in output.dtypes.items():\n"+
        "        if dtype.type == fdl_inner_numpy.object_ and not output.empty:\n"+
        "            cell_value = output.iat[0, output.columns.get_loc(column_name)]\n"+
        "            if isinstance(cell_value, fdl_inner_datetime.date):\n"+
        "                java_type = \'date\'\n"+
        "            elif isinstance(cell_value, fdl_inner_datetime.time):\n"+
        "                java_type = \'time\'\n"+
        "            elif isinstance(cell_value, bytes):\n"+
        "                java_type = \'bytes\'\n"+
        "            elif isinstance(cell_value, bool):\n"+
        "                java_type = \'boolean\'\n"+
        "            else:\n"+
        "                java_type = \'string\'\n"+
        "        else:\n"+
        "            numpy_type = dtype.type\n"+
        "            java_type = numpy_to_java_type.get(numpy_type, \'string\')\n"+
        "        columns_info[column_name] = java_type\n"+
        "\n"+
        "    # Specify column names and data types\n"+
        "    columnNames = output.columns.tolist()\n"+
        "    dataTypes = output.dtypes.to_dict()\n"+
        "\n"+
        "    # Write column names and data types to the file\n"+
        "    with open(write_filename, \'w\', encoding=\'utf-8\') as f:\n"+
        "        f.write(csv_delimiter.join([csv_quote + name + csv_quote for name in columnNames]) + \'\\n\')\n"+
        "        f.write(csv_delimiter.join([csv_quote + str(t) + csv_quote for t in columns_info.values()]) + \'\\n\')\n"+
        "\n"+
        "\n"+
        "    def decode_bytes(val):\n"+
        "        if isinstance(val, bytes):\n"+
        "            return val.decode(\'utf-8\')\n"+
        "        return val\n"+
        "\n"+
        "\n"+
        "    output = output.applymap(decode_bytes)\n"+
        "    # Write DataFrame to the file\n"+
        "    output.to_csv(write_filename, sep=csv_delimiter, quotechar=csv_quote, quoting=1, index=False, mode=\'a\',\n"+
        "                  header=False, encoding=\'utf-8\', na_rep=\'\', date_format=\'%%Y-%%m-%%d %%H:%%M:%%S\')\n"+
        "\n"+
        "else:\n"+
        "    with open(write_filename, \'w\', encoding=\'utf-8\') as f:\n"+
        "        f.write(csv_quote + \'pythonOut\' + csv_quote + \'\\n\')\n"+
        "        f.write(csv_quote + \'string\' + csv_quote + \'\\n\')\n"+
        "        f.write(csv_quote + str(output) + csv_quote)\n";

    /**
     * Interpreter executable, placed first in the command, so it must accept the -c option.
     */
    private final String cmdPath;
    private final String resourcePath;
    private final int maxMemorySize;
    private final String writeFilename;
    private final String readFilename;
    /**
     * Delimiter and quote are passed as integer character codes, and the script turns each back
     * into a single character with chr.
     */
    private final int csvDelimiter;
    private final int csvQuote;
    /**
     * Becomes the left side of a Python assignment to the loaded DataFrame, so it must be a valid
     * Python identifier or the whole script fails to compile.
     */
    private final String inputName;
    /**
     * Path of the file whose text is run with exec after the input table is loaded.
     */
    private final String pyCodeFilename;

    /**
     * Stores the values without any checks, so command() returns the same array on every call.
     */
    public PythonCodeTemplate(String cmdPath, String resourcePath,
                              int maxMemorySize, String writeFilename,
                              String readFilename, int csvDelimiter,
                              int csvQuote, String inputName, String pyCodeFilename) {
        this.cmdPath = cmdPath;
        this.resourcePath = resourcePath;
        this.maxMemorySize = maxMemorySize;
        this.writeFilename = writeFilename;
        this.readFilename = readFilename;
        this.csvDelimiter = csvDelimiter;
        this.csvQuote = csvQuote;
        this.inputName = inputName;
        this.pyCodeFilename = pyCodeFilename;
    }

    /**
     * With -c the interpreter runs the script text, and sys.argv[0] becomes '-c', so the first
     * appended value is sys.argv[1]. The script reads its arguments purely by position, and the
     * resources path at sys.argv[1] is appended to sys.path so the user code can import modules
     * from it. On output, object columns are typed from the first row's cell, and other columns
     * from a numpy dtype map that defaults to 'string'. Every field is quoted and NaN is written
     * empty. Output that is not a DataFrame becomes a single 'pythonOut' column of type 'string'
     * holding str(output).
     */
    public String[] command() {
        return new String[]{
                cmdPath,
                "-c", String.format(PY4J_CODE, inputName),
                resourcePath,
                String.valueOf(maxMemorySize),
                writeFilename,
                readFilename,
                pyCodeFilename,
                String.valueOf(csvDelimiter),
                String.valueOf(csvQuote)
        };
    }
}
