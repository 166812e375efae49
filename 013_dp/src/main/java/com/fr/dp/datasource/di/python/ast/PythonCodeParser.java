/*
 * Checks Python source before execution by writing it to a temporary .py file and running a small
 * inline script with the configured interpreter. That script parses the file with Python's ast
 * module. It writes to stderr either the syntax error with its line and column, or a message when
 * no name called output appears anywhere in the code. The collected error text is returned, so an
 * empty string means the code passed. The temporary file is deleted afterwards whether or not the
 * check succeeded.
 */
package com.fr.dp.datasource.di.python.ast;

import com.fr.dp.datasource.di.python.exception.PythonErrorCode;
import com.fr.dp.datasource.di.python.exec.conf.PythonEnvManager;
import com.fr.dp.datasource.di.python.exec.process.PythonProcessInfo;
import com.fr.dp.datasource.di.python.exec.process.PythonProcessManager;
import com.fr.dp.exception.FineDPException;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class PythonCodeParser {
    private static final String PYTHON_OUTPUT = "output";

    /**
     * The single %s is filled with PYTHON_OUTPUT by String.format, so the script text must contain
     * no other percent signs.
     */
    private static final String AST_PARSE_CODE = "import sys\n"
            + "import ast\n"
            + "import os\n"
            + "errorString = ''\n"
            + "\n"
            + "if len(sys.argv) != 2:\n"
            + "    sys.exit(1)\n"
            + "filename = sys.argv[1]\n"
            + "if not os.path.isfile(filename) or not os.access(filename, os.R_OK):\n"
            + "    sys.exit(1)\n"
            + "\n"
            + "try:\n"
            + "    with open(filename, 'r', encoding='utf-8') as source:\n"
            + "        tree = ast.parse(source.read())\n"
            + "    variable_names = [node.id for node in ast.walk(tree) if isinstance(node, ast.Name)]\n"
            + "    if '%s' not in variable_names:\n"
            + "        sys.stderr.write('The variable output is undefined')\n"
            + "except SyntaxError as e:\n"
            + "    sys.stderr.write(f'{e.msg} on line {e.lineno}, column {e.offset}: {e.text}')\n"
            + "";

    public static String parseResult(String code) {
        String pyCodeTempFile = String.format("%s.py",
                StableUtils.pathJoin(PythonEnvManager.pythonTempPath(),
                        UUID.randomUUID().toString()));
        try (FileOutputStream outputStream = new FileOutputStream(pyCodeTempFile)) {
            IOUtils.write(code, outputStream, "UTF-8");
            final String parseCode = String.format(AST_PARSE_CODE, PYTHON_OUTPUT);
            String[] cmd = new String[]{PythonEnvManager.cmd(), "-c",
                    parseCode, pyCodeTempFile};
            int timeout = 5;
            String workdir = PythonEnvManager.pythonHome();
            StringBuilder stringBuilder = new StringBuilder();
            // The first output consumer does nothing and only the error stream is collected; the
            // process exit status plays no part in the result.
            PythonProcessInfo pythonProcessInfo = new PythonProcessInfo(cmd, workdir, timeout,
                    str -> {

                    }, stringBuilder::append);
            PythonProcessManager.runProcess(pythonProcessInfo);
            return stringBuilder.toString();
        } catch (Exception e) {
            // Any failure here, including one while running the process, is reported under the
            // temp-file error code.
            throw FineDPException.asException(PythonErrorCode.PYTHON_CODE_TEMP_ERROR, e);
        } finally {
            StableUtils.deleteFile(new File(pyCodeTempFile));
        }
    }

    /**
     * 防止UUID开头为数字命名不合法，后设置为_开头
     *
     * @param uuid 唯一标识
     * @return 输入对象命名
     */
    public static String generateParamName(String uuid) {
        // For example, 9b2c-41e0 becomes _9b2c41e0.
        return "_" + uuid.replace("-", "");
    }
}
