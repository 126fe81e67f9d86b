/*
 * Supplies a database file name and the SQL statements that fill it.
 */
package com.altatix.remocon.common;

public interface DatabaseData {
	public String[] getTableData();
	
	public String getDBName();
}
