/*
 * Plain bean for one database driver: a name, a driver class name and a driverUrl value, each with
 * its own getter and setter.
 */
package nc.bs.framework.tool.config.dbdriver;

/**
 * One driver entry of the driver set XML file.
 */
public class DatabaseDriverInfo {
	private String name;
	private String driverClass;
	private String driverUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getDriverUrl() {
		return driverUrl;
	}

	public void setDriverUrl(String driverUrl) {
		this.driverUrl = driverUrl;
	}
}
