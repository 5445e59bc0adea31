/*
 * Immutable description of one table that DataBaseHelper creates and, when the version rises,
 * extends with ALTER statements. The getters hand back the given arrays themselves, not copies.
 */
package com.brivovia.payment.lib.db;

/**
 * One table for DataBaseHelper: its name, create statement and, for upgrades, the statements that
 * add columns with the names of those columns (both may be null).
 */
public class TableSchema {

	private final String tableName;
	private final String createSql;
	/**
	 * In DataBaseHelperTest each update statement sits at the same position as the column it adds,
	 * e.g. "alter table t_a add column name text" with "name".
	 */
	private final String[] updateSqls;
	private final String[] updateColumns;

	public TableSchema(String tableName, String createSql, String[] updateSqls, String[] updateColumns) {
		this.tableName = tableName;
		this.createSql = createSql;
		this.updateSqls = updateSqls;
		this.updateColumns = updateColumns;
	}

	public String getTableName() {
		return tableName;
	}

	public String getCreateSql() {
		return createSql;
	}

	public String[] getUpdateSqls() {
		return updateSqls;
	}

	public String[] getUpdateColumns() {
		return updateColumns;
	}
}
