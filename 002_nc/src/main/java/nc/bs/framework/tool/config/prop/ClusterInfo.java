/*
 * Describes a cluster: its name (default "node"), its protocol (default "http"), one manager
 * server and the peer servers, with the peer array starting empty. getRemoteServerList and
 * getLocalPeerNodeByName only read the peers and the manager.
 */
package nc.bs.framework.tool.config.prop;

import java.util.ArrayList;
import java.util.List;

public class ClusterInfo {
	private String name = "node";
	private String protocol = "http";
	private SingleServerInfo mgr;
	private SingleServerInfo[] peer = new SingleServerInfo[0];

	public ClusterInfo() {
	  
	}
	public ClusterInfo(String name, String protocol){
	  this.name =  name;
	  this.protocol = protocol;
	}
    
    /**
     * Lists the peers in array order followed by the manager, and skips a null array or a null
     * manager. For example, peers [a, b] with manager m give [a, b, m].
     */
    public List<SingleServerInfo> getRemoteServerList(){
      List<SingleServerInfo> result = new ArrayList<SingleServerInfo>();
      if (peer != null) {
        for (SingleServerInfo info : peer) {
          result.add(info);
        }
      }
      if (mgr != null) {
        result.add(mgr);
      }
      return result;
    }
	  
	/**
	 * Returns the first peer whose name equals the argument, or null when no peer matches or the
	 * peer array is null.
	 */
	public SingleServerInfo getLocalPeerNodeByName(String name) {
	  if(peer != null) {
	    for(SingleServerInfo info: peer) {
	      if(info.getName().equals(name))
	        return info;
	    }
	    return null;
	  }
	  return null;
	}
	public SingleServerInfo getMgr() {
		return mgr;
	}

	public void setMgr(SingleServerInfo mgr) {
		this.mgr = mgr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SingleServerInfo[] getPeer() {
		return peer;
	}

	public void setPeer(SingleServerInfo[] peer) {
		this.peer = peer;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
