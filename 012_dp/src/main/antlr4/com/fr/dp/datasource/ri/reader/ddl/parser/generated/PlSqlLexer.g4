/*
 * Lexer of the Oracle DDL statements that the log reader follows (ALTER TABLE column and rename
 * clauses, DROP TABLE, RENAME, COMMENT ON COLUMN). Keywords are written in upper case: the input
 * comes through a CaseChangingCharStream that shows the lexer upper-cased characters, while token
 * texts keep their original case.
 */
lexer grammar PlSqlLexer;

ADD:                'ADD';
ALTER:              'ALTER';
ALWAYS:             'ALWAYS';
AS:                 'AS';
BFILE:              'BFILE';
BINARY_DOUBLE:      'BINARY_DOUBLE';
BINARY_FLOAT:       'BINARY_FLOAT';
BLOB:               'BLOB';
BOOLEAN:            'BOOLEAN';
BYTE:               'BYTE';
CASCADE:            'CASCADE';
CHAR:               'CHAR';
CHARACTER:          'CHARACTER';
CHECK:              'CHECK';
CHECKPOINT:         'CHECKPOINT';
CLOB:               'CLOB';
COLUMN:             'COLUMN';
COLUMNS:            'COLUMNS';
COMMENT:            'COMMENT';
CONSTRAINT:         'CONSTRAINT';
CONSTRAINTS:        'CONSTRAINTS';
CONTINUE:           'CONTINUE';
DATE:               'DATE';
DAY:                'DAY';
DEC:                'DEC';
DECIMAL:            'DECIMAL';
DEFAULT:            'DEFAULT';
DEFERRABLE:         'DEFERRABLE';
DEFERRED:           'DEFERRED';
DELETE:             'DELETE';
DISABLE:            'DISABLE';
DOUBLE:             'DOUBLE';
DROP:               'DROP';
ENABLE:             'ENABLE';
FLOAT:              'FLOAT';
FOREIGN:            'FOREIGN';
GENERATED:          'GENERATED';
IMMEDIATE:          'IMMEDIATE';
INDEX:              'INDEX';
INITIALLY:          'INITIALLY';
INT:                'INT';
INTEGER:            'INTEGER';
INTERVAL:           'INTERVAL';
INVALIDATE:         'INVALIDATE';
INVISIBLE:          'INVISIBLE';
IS:                 'IS';
KEEP:               'KEEP';
KEY:                'KEY';
LOCAL:              'LOCAL';
LOGGING:            'LOGGING';
LONG:               'LONG';
MODIFY:             'MODIFY';
MONTH:              'MONTH';
MOVEMENT:           'MOVEMENT';
NCHAR:              'NCHAR';
NCLOB:              'NCLOB';
NOLOGGING:          'NOLOGGING';
NORELY:             'NORELY';
NOT:                'NOT';
NOVALIDATE:         'NOVALIDATE';
NULL:               'NULL';
NUMBER:             'NUMBER';
NUMERIC:            'NUMERIC';
NVARCHAR2:          'NVARCHAR2';
ON:                 'ON';
ONLY:               'ONLY';
PRECISION:          'PRECISION';
PRIMARY:            'PRIMARY';
PURGE:              'PURGE';
RAW:                'RAW';
READ:               'READ';
REAL:               'REAL';
REFERENCES:         'REFERENCES';
RELY:               'RELY';
RENAME:             'RENAME';
ROW:                'ROW';
ROWID:              'ROWID';
SECOND:             'SECOND';
SET:                'SET';
SMALLINT:           'SMALLINT';
TABLE:              'TABLE';
TIME:               'TIME';
TIMESTAMP:          'TIMESTAMP';
TO:                 'TO';
UNIQUE:             'UNIQUE';
UNUSED:             'UNUSED';
UROWID:             'UROWID';
VALIDATE:           'VALIDATE';
VARCHAR:            'VARCHAR';
VARCHAR2:           'VARCHAR2';
VARYING:            'VARYING';
VIRTUAL:            'VIRTUAL';
VISIBLE:            'VISIBLE';
WITH:               'WITH';
WRITE:              'WRITE';
YEAR:               'YEAR';
ZONE:               'ZONE';

// N'...' national character string
NATIONAL_CHAR_STRING_LIT: 'N' '\'' (~'\'' | '\'\'')* '\'';

CHAR_STRING:        '\'' (~'\'' | '\'\'')* '\'';

// "..." quoted name, case kept
DELIMITED_ID:       '"' (~'"' | '""')+ '"';

UNSIGNED_INTEGER:   DIGIT+;

APPROXIMATE_NUM_LIT
    : (DIGIT+ '.' DIGIT* | '.' DIGIT+) EXPONENT?
    | DIGIT+ EXPONENT
    ;

LEFT_PAREN:         '(';
RIGHT_PAREN:        ')';
COMMA:              ',';
PERIOD:             '.';
SEMICOLON:          ';';
SOLIDUS:            '/';
ASTERISK:           '*';
PLUS_SIGN:          '+';
MINUS_SIGN:         '-';
CONCATENATION_OP:   '||';

REGULAR_ID:         SIMPLE_LETTER (SIMPLE_LETTER | DIGIT | '_' | '$' | '#')*;

SINGLE_LINE_COMMENT: '--' ~[\r\n]* -> channel(HIDDEN);

MULTI_LINE_COMMENT: '/*' .*? '*/' -> channel(HIDDEN);

SPACES:             [ \t\r\n]+ -> channel(HIDDEN);

// Any other character (comparison operators in CHECK conditions, stray symbols) is one token,
// so the parser sees it instead of the lexer failing.
UNKNOWN_CHAR:       .;

fragment SIMPLE_LETTER
    : [A-Za-z]
    | ~[\u0000-\u007F]
    ;

fragment DIGIT
    : [0-9]
    ;

fragment EXPONENT
    : 'E' [+-]? DIGIT+
    ;
