/*
 * Parser of the MySQL DDL statements that the binlog reader follows: ALTER TABLE with column
 * add/drop/modify/change/rename, primary key add/drop and table rename, DROP TABLE, RENAME TABLE
 * and DROP DATABASE. Any other statement, and any other ALTER TABLE specification, is read as a
 * run of tokens, so its tree carries none of these rules.
 */
parser grammar MySqlParser;

options {
    tokenVocab = MySqlLexer;
}

root
    : SEMI* (sqlStatement (SEMI+ sqlStatement)*)? SEMI* EOF
    ;

sqlStatement
    : alterTable
    | dropTable
    | renameTable
    | dropDatabase
    | otherStatement
    ;

otherStatement
    : (~SEMI)+
    ;

// ALTER TABLE

alterTable
    : ALTER IGNORE? TABLE tableName alterSpecification (COMMA alterSpecification)*
    ;

alterSpecification
    : ADD COLUMN? columnDefinition columnPosition?                                        #alterByAddColumn
    | ADD COLUMN? LR_BRACKET columnDefinition (COMMA columnDefinition)* RR_BRACKET         #alterByAddColumns
    | ADD (CONSTRAINT uid?)? PRIMARY KEY uid? parenColumnList anyTokens?                     #alterByAddPrimaryKey
    | DROP PRIMARY KEY                                                                    #alterByDropPrimaryKey
    | DROP COLUMN? uid (RESTRICT | CASCADE)?                                              #alterByDropColumn
    | MODIFY COLUMN? columnDefinition columnPosition?                                     #alterByModifyColumn
    | CHANGE COLUMN? oldColumn=uid columnDefinition columnPosition?                       #alterByChangeColumn
    | RENAME COLUMN oldColumn=uid TO newColumn=uid                                        #alterByRenameColumn
    | RENAME (TO | AS)? tableName                                                         #alterByRenameTable
    | anyTokens                                                                            #alterByOther
    ;

columnPosition
    : FIRST
    | AFTER uid
    ;

columnDefinition
    : uid dataType columnAttribute*
    ;

dataType
    : typeName=ID secondName=ID? lengthPart? (UNSIGNED | SIGNED | ZEROFILL)*
      (CHARACTER SET charset=charsetName | CHARSET charset=charsetName | COLLATE collation=charsetName)*
    ;

lengthPart
    : LR_BRACKET lengthValue (COMMA lengthValue)* RR_BRACKET
    ;

lengthValue
    : DECIMAL_LITERAL
    | STRING_LITERAL
    ;

charsetName
    : uid
    | STRING_LITERAL
    ;

columnAttribute
    : NOT? NULL_LITERAL
    | DEFAULT defaultValue
    | ON UPDATE defaultValue
    | AUTO_INCREMENT
    | PRIMARY? KEY
    | UNIQUE KEY?
    | COMMENT STRING_LITERAL
    | COLLATE charsetName
    | CHARACTER SET charsetName
    | (GENERATED ALWAYS)? AS LR_BRACKET anyTokens? RR_BRACKET (VIRTUAL | STORED)?
    ;

defaultValue
    : NULL_LITERAL
    | MINUS? DECIMAL_LITERAL
    | STRING_LITERAL
    | ID (LR_BRACKET anyTokens? RR_BRACKET)?
    | LR_BRACKET anyTokens? RR_BRACKET
    ;

parenColumnList
    : LR_BRACKET uid (LR_BRACKET DECIMAL_LITERAL RR_BRACKET)? (COMMA uid (LR_BRACKET DECIMAL_LITERAL RR_BRACKET)?)* RR_BRACKET
    ;

// Anything up to the next top-level comma or semicolon, with balanced parentheses.
anyTokens
    : (~(COMMA | SEMI | LR_BRACKET | RR_BRACKET) | LR_BRACKET innerTokens? RR_BRACKET)+
    ;

innerTokens
    : (~(LR_BRACKET | RR_BRACKET) | LR_BRACKET innerTokens? RR_BRACKET)+
    ;

// DROP TABLE, RENAME TABLE, DROP DATABASE

dropTable
    : DROP TEMPORARY? TABLE (IF EXISTS)? tableName (COMMA tableName)* (RESTRICT | CASCADE)?
    ;

renameTable
    : RENAME TABLE renameTableClause (COMMA renameTableClause)*
    ;

renameTableClause
    : tableName TO tableName
    ;

dropDatabase
    : DROP (DATABASE | SCHEMA) (IF EXISTS)? uid
    ;

// Names

tableName
    : uid (DOT uid)?
    ;

uid
    : ID
    | REVERSE_QUOTE_ID
    | nonReservedKeyword
    ;

nonReservedKeyword
    : AFTER
    | ALWAYS
    | CHARSET
    | COMMENT
    | FIRST
    | GENERATED
    | SIGNED
    | STORED
    | TEMPORARY
    | VIRTUAL
    ;
