/*
 * Reuses the PostgreSQL-family writer unchanged; its Job and Task add no behavior of their own.
 */
package com.fr.dp.datasource.di.writer;

public class KingBaseWriter  extends AbstractPostgresqlWriter {
	
	public static class Job extends AbstractPostgresqlWriter.Job {
   
    }

   
    public static class Task extends AbstractPostgresqlWriter.Task  {        
      
    }

}
