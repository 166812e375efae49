/*
 * Lexer of the MySQL DDL statements that the binlog reader follows (ALTER TABLE column, key and
 * rename specifications, DROP TABLE, RENAME TABLE, DROP DATABASE). Keywords are written in upper
 * case: the input comes through a CaseChangingCharStream that shows the lexer upper-cased
 * characters, while token texts keep their original case.
 */
lexer grammar MySqlLexer;

ADD:                'ADD';
AFTER:              'AFTER';
ALTER:              'ALTER';
ALWAYS:             'ALWAYS';
AS:                 'AS';
AUTO_INCREMENT:     'AUTO_INCREMENT';
CASCADE:            'CASCADE';
CHANGE:             'CHANGE';
CHARACTER:          'CHARACTER';
CHARSET:            'CHARSET';
COLLATE:            'COLLATE';
COLUMN:             'COLUMN';
COMMENT:            'COMMENT';
CONSTRAINT:         'CONSTRAINT';
DATABASE:           'DATABASE';
DEFAULT:            'DEFAULT';
DROP:               'DROP';
EXISTS:             'EXISTS';
FIRST:              'FIRST';
GENERATED:          'GENERATED';
IF:                 'IF';
IGNORE:             'IGNORE';
KEY:                'KEY';
MODIFY:             'MODIFY';
NOT:                'NOT';
NULL_LITERAL:       'NULL';
ON:                 'ON';
PRIMARY:            'PRIMARY';
RENAME:             'RENAME';
RESTRICT:           'RESTRICT';
SCHEMA:             'SCHEMA';
SET:                'SET';
SIGNED:             'SIGNED';
STORED:             'STORED';
TABLE:              'TABLE';
TEMPORARY:          'TEMPORARY';
TO:                 'TO';
UNIQUE:             'UNIQUE';
UNSIGNED:           'UNSIGNED';
UPDATE:             'UPDATE';
VIRTUAL:            'VIRTUAL';
ZEROFILL:           'ZEROFILL';

SEMI:               ';';
COMMA:              ',';
DOT:                '.';
LR_BRACKET:         '(';
RR_BRACKET:         ')';
MINUS:              '-';

STRING_LITERAL:     '\'' ('\\' . | '\'\'' | ~['\\])* '\''
                  | '"' ('\\' . | '""' | ~["\\])* '"'
                  ;

REVERSE_QUOTE_ID:   '`' (~'`' | '``')+ '`';

DECIMAL_LITERAL:    DIGIT+ ('.' DIGIT*)? EXPONENT?
                  | '.' DIGIT+ EXPONENT?
                  ;

ID:                 ID_LETTER (ID_LETTER | DIGIT)*
                  | DIGIT+ ID_LETTER (ID_LETTER | DIGIT)*
                  ;

SPEC_MYSQL_COMMENT: '/*!' .+? '*/' -> channel(HIDDEN);

COMMENT_INPUT:      '/*' .*? '*/' -> channel(HIDDEN);

LINE_COMMENT:       (('-- ' | '#') ~[\r\n]* ('\r'? '\n' | EOF) | '--' ('\r'? '\n' | EOF)) -> channel(HIDDEN);

SPACE:              [ \t\r\n]+ -> channel(HIDDEN);

// Any other character is one token, so the parser sees it instead of the lexer failing.
UNKNOWN_CHAR:       .;

fragment ID_LETTER
    : [A-Z_$]
    | ~[\u0000-\u007F]
    ;

fragment DIGIT
    : [0-9]
    ;

fragment EXPONENT
    : 'E' [+-]? DIGIT+
    ;
