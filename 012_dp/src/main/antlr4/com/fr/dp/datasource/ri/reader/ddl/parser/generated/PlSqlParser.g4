/*
 * Parser of the Oracle DDL statements that the log reader follows: ALTER TABLE with column
 * add/modify/drop, constraint add/drop, column rename and table rename, DROP TABLE, RENAME and
 * COMMENT ON COLUMN. Any other statement is a syntax error, so its tree carries none of these rules.
 */
parser grammar PlSqlParser;

options {
    tokenVocab = PlSqlLexer;
}

sql_script
    : (unit_statement | SEMICOLON | SOLIDUS)* EOF
    ;

unit_statement
    : alter_table
    | drop_table
    | rename_object
    | comment_on_column
    ;

// ALTER TABLE

alter_table
    : ALTER TABLE tableview_name (alter_table_properties | column_clauses)
    ;

alter_table_properties
    : RENAME TO tableview_name
    | READ ONLY
    | READ WRITE
    | (ENABLE | DISABLE) ROW MOVEMENT
    | LOGGING
    | NOLOGGING
    ;

column_clauses
    : add_modify_drop_column_clauses
    | rename_column_clause
    ;

add_modify_drop_column_clauses
    : (constraint_clauses
      | add_column_clause
      | modify_column_clauses
      | drop_column_clause
      )+
    ;

add_column_clause
    : ADD (LEFT_PAREN column_definition (COMMA column_definition)* RIGHT_PAREN
          | column_definition
          )
    ;

modify_column_clauses
    : MODIFY (LEFT_PAREN modify_col_properties (COMMA modify_col_properties)* RIGHT_PAREN
             | modify_col_properties
             )
    ;

modify_col_properties
    : column_name datatype? (VISIBLE | INVISIBLE)? (DEFAULT (ON NULL)? expression)? inline_constraint*
    ;

drop_column_clause
    : SET UNUSED (COLUMN column_name | paren_column_list) (CASCADE CONSTRAINTS | INVALIDATE)*
    | DROP (COLUMN column_name | paren_column_list) (CASCADE CONSTRAINTS | INVALIDATE)* (CHECKPOINT UNSIGNED_INTEGER)?
    | DROP (UNUSED COLUMNS | COLUMNS CONTINUE) (CHECKPOINT UNSIGNED_INTEGER)?
    ;

rename_column_clause
    : RENAME COLUMN old_column_name TO new_column_name
    ;

old_column_name
    : column_name
    ;

new_column_name
    : column_name
    ;

constraint_clauses
    : ADD LEFT_PAREN out_of_line_constraint (COMMA out_of_line_constraint)* RIGHT_PAREN
    | ADD out_of_line_constraint
    | drop_constraint_clause
    ;

drop_constraint_clause
    : DROP (PRIMARY KEY | UNIQUE paren_column_list | CONSTRAINT constraint_name) CASCADE? ((KEEP | DROP) INDEX)?
    ;

// Columns and constraints

column_definition
    : column_name (datatype | type_name)? (VISIBLE | INVISIBLE)?
      (DEFAULT (ON NULL)? expression | virtual_column_clause)?
      inline_constraint*
    ;

virtual_column_clause
    : (GENERATED ALWAYS)? AS LEFT_PAREN expression RIGHT_PAREN VIRTUAL?
    ;

inline_constraint
    : (CONSTRAINT constraint_name)?
      (NOT? NULL
      | UNIQUE
      | PRIMARY KEY
      | references_clause
      | check_constraint
      )
      constraint_state?
    ;

out_of_line_constraint
    : (CONSTRAINT constraint_name)?
      (UNIQUE paren_column_list
      | PRIMARY KEY paren_column_list
      | foreign_key_clause
      | check_constraint
      )
      constraint_state?
    ;

foreign_key_clause
    : FOREIGN KEY paren_column_list references_clause
    ;

references_clause
    : REFERENCES tableview_name paren_column_list? (ON DELETE (CASCADE | SET NULL))?
    ;

check_constraint
    : CHECK LEFT_PAREN condition RIGHT_PAREN
    ;

// The condition is kept as tokens with balanced parentheses; nothing reads into it.
condition
    : (~(LEFT_PAREN | RIGHT_PAREN) | LEFT_PAREN condition RIGHT_PAREN)*
    ;

constraint_state
    : (NOT? DEFERRABLE
      | INITIALLY (IMMEDIATE | DEFERRED)
      | RELY
      | NORELY
      | ENABLE
      | DISABLE
      | VALIDATE
      | NOVALIDATE
      )+
    ;

paren_column_list
    : LEFT_PAREN column_name (COMMA column_name)* RIGHT_PAREN
    ;

// DROP TABLE, RENAME, COMMENT ON COLUMN

drop_table
    : DROP TABLE tableview_name (CASCADE CONSTRAINTS)? PURGE?
    ;

rename_object
    : RENAME object_name TO object_name
    ;

comment_on_column
    : COMMENT ON COLUMN column_name IS quoted_string
    ;

// Data types

datatype
    : native_datatype_element precision_part? (WITH LOCAL? TIME ZONE | CHARACTER SET char_set_name)?
    | INTERVAL (YEAR | DAY) (LEFT_PAREN expression RIGHT_PAREN)? TO (MONTH | SECOND) (LEFT_PAREN expression RIGHT_PAREN)?
    ;

precision_part
    : LEFT_PAREN (numeric | ASTERISK) (COMMA (numeric | numeric_negative))? (CHAR | BYTE)? RIGHT_PAREN
    ;

native_datatype_element
    : BINARY_FLOAT
    | BINARY_DOUBLE
    | BOOLEAN
    | NUMBER
    | NUMERIC
    | DECIMAL
    | DEC
    | INTEGER
    | INT
    | SMALLINT
    | FLOAT
    | REAL
    | DOUBLE PRECISION
    | LONG RAW?
    | RAW
    | CHAR VARYING?
    | CHARACTER VARYING?
    | VARCHAR
    | VARCHAR2
    | NCHAR VARYING?
    | NVARCHAR2
    | DATE
    | TIMESTAMP
    | ROWID
    | UROWID
    | CLOB
    | NCLOB
    | BLOB
    | BFILE
    ;

// Expressions (column defaults, virtual columns)

expression
    : (PLUS_SIGN | MINUS_SIGN) expression
    | expression (ASTERISK | SOLIDUS) expression
    | expression (PLUS_SIGN | MINUS_SIGN | CONCATENATION_OP) expression
    | atom
    ;

atom
    : constant
    | function_call
    | general_element
    | LEFT_PAREN expression RIGHT_PAREN
    ;

function_call
    : general_element LEFT_PAREN (expression (COMMA expression)*)? RIGHT_PAREN
    ;

general_element
    : id_expression (PERIOD id_expression)*
    ;

constant
    : numeric
    | quoted_string
    | NULL
    | DATE quoted_string
    | TIMESTAMP quoted_string
    ;

numeric
    : UNSIGNED_INTEGER
    | APPROXIMATE_NUM_LIT
    ;

numeric_negative
    : MINUS_SIGN numeric
    ;

quoted_string
    : CHAR_STRING
    | NATIONAL_CHAR_STRING_LIT
    ;

// Names

tableview_name
    : identifier (PERIOD id_expression)?
    ;

column_name
    : identifier (PERIOD id_expression)*
    ;

object_name
    : identifier (PERIOD id_expression)?
    ;

constraint_name
    : identifier (PERIOD id_expression)?
    ;

type_name
    : id_expression (PERIOD id_expression)*
    ;

char_set_name
    : id_expression (PERIOD id_expression)*
    ;

identifier
    : id_expression
    ;

id_expression
    : regular_id
    | DELIMITED_ID
    ;

regular_id
    : non_reserved_keyword
    | REGULAR_ID
    ;

// Keywords of this grammar that Oracle does not reserve, so they also serve as names.
non_reserved_keyword
    : ALWAYS
    | BFILE
    | BINARY_DOUBLE
    | BINARY_FLOAT
    | BLOB
    | BOOLEAN
    | BYTE
    | CASCADE
    | CHARACTER
    | CHECKPOINT
    | CLOB
    | COLUMNS
    | CONSTRAINTS
    | CONTINUE
    | DAY
    | DEC
    | DEFERRABLE
    | DEFERRED
    | DISABLE
    | DOUBLE
    | ENABLE
    | FOREIGN
    | GENERATED
    | INITIALLY
    | INT
    | INTERVAL
    | INVALIDATE
    | INVISIBLE
    | KEEP
    | KEY
    | LOCAL
    | LOGGING
    | MONTH
    | MOVEMENT
    | NCHAR
    | NCLOB
    | NOLOGGING
    | NORELY
    | NOVALIDATE
    | NUMERIC
    | NVARCHAR2
    | ONLY
    | PRECISION
    | PRIMARY
    | PURGE
    | READ
    | REAL
    | REFERENCES
    | RELY
    | SECOND
    | TIME
    | TIMESTAMP
    | UNUSED
    | UROWID
    | VARYING
    | VIRTUAL
    | VISIBLE
    | WRITE
    | YEAR
    | ZONE
    ;
