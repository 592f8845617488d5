/*
 * Supplies the set of database drivers read from configuration.
 */
package nc.bs.framework.tool.config.util;

import nc.bs.framework.tool.config.dbdriver.DatabaseDriverSetInfo;

public interface IDriverXML {
	public DatabaseDriverSetInfo getDriverSet();
}
