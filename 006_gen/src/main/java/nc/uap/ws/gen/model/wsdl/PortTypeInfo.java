/*
 * Holds a port type's name and its operations in a live list; callers add operations through the
 * getter, since there is no setter.
 */
package nc.uap.ws.gen.model.wsdl;

import java.util.ArrayList;
import java.util.List;

public class PortTypeInfo {
	private String name;

	private List<OperationInfo> operationInfoList = new ArrayList<OperationInfo>();

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public List<OperationInfo> getOperationInfoList() { return operationInfoList; }
}
