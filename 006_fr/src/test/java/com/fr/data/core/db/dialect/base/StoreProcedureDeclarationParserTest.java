package com.fr.data.core.db.dialect.base;

import com.fr.base.StoreProcedureParameter;
import org.junit.jupiter.api.Test;

import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Platform data connections, stored procedures: the parameters of a declaration keep their
 * direction and type, also where the output marker follows the type.
 */
class StoreProcedureDeclarationParserTest {

    @Test
    void outputMarkerAfterTheTypeMakesAnOutParameter() {
        StoreProcedureParameter[] parameters = StoreProcedureDeclarationParser.parse(
                "CREATE PROCEDURE p(@id INT, @total INT OUTPUT)");
        assertEquals(StoreProcedureDeclarationParser.IN, parameters[0].getSchema());
        assertEquals(StoreProcedureDeclarationParser.OUT, parameters[1].getSchema());
        assertEquals(Types.INTEGER, parameters[1].getType());
    }
}
