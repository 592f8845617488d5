/*
 * Holds the array of database driver entries that DriverXML fills from an XML file; the array
 * stays null until it is set.
 */
package nc.bs.framework.tool.config.dbdriver;

public class DatabaseDriverSetInfo {
	private DatabaseDriverInfo[] database;

	public DatabaseDriverInfo[] getDatabase() {
		return database;
	}

	public void setDatabase(DatabaseDriverInfo[] database) {
		this.database = database;
	}
}
