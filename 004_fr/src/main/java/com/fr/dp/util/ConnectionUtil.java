package com.fr.dp.util;

import com.fr.data.impl.Connection;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.file.ConnectionConfig;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.function.Function;

public class ConnectionUtil {

    public static String decryptPassword(String name, String password, Function<Connection, String> function) {
        // Uses a check that always passes, so the stored password is always decrypted.
        return ConnectionUtil.decryptPassword(name, password, e -> true, function);
    }

    /**
     * check 函数会对连接进行校验，仅当校验通过才会对密码进行解码
     * @param name
     * @param password
     * @param func
     * @param check
     * @return
     */
    public static String decryptPassword(String name, String password, Function<Connection, Boolean> check, Function<Connection, String> func) {
        // When isDefaultPassword holds, the password is taken from the named stored connection.
        // Otherwise the given value is decrypted with TransmissionTool.
        if (WebServiceUtils.isDefaultPassword(password)) {
            if (com.fr.stable.StringUtils.isNotEmpty(name)) {
                Connection connection = ConnectionConfig.getInstance().getConnectionWithoutCheck(name);
                // An unknown name throws from Validate. If check fails, the input password is
                // returned unchanged.
                Validate.notNull(connection, "Connection[%s] cannot found.", name);
                return check.apply(connection) ? EncryptUtil.decrypt(func.apply(connection), "symmetric") : password;
            }
        } else {
            return TransmissionTool.decrypt(password);
        }
        // Reached only for a default password with an empty name.
        return password;
    }

    /**
     * A masked secret that is kept as it is (not encrypted) takes the value of the named stored
     * connection when check passes; any other secret is returned unchanged.
     */
    public static String storedSecret(String name, String secret, Function<Connection, Boolean> check, Function<Connection, String> function) {
        if (WebServiceUtils.isDefaultPassword(secret) && com.fr.stable.StringUtils.isNotEmpty(name)) {
            Connection connection = ConnectionConfig.getInstance().getConnectionWithoutCheck(name);
            if (connection != null && check.apply(connection)) {
                return function.apply(connection);
            }
        }
        return secret;
    }


}
