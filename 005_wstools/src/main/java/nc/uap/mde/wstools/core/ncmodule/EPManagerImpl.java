package nc.uap.mde.wstools.core.ncmodule;

import nc.uap.mde.wstools.model.ncmodule.Extension;

public class EPManagerImpl extends AbstractEPManager {

	public EPManagerImpl() {
		super();
	}

	@Override
	public IExtensionPersistencer getEP(Extension extension,IContext context) {
		if(extension == null)
			return null;
		String className = extension.getExtentionClass();
		// The OXB and JWS processors paired with a StaxPersistenceCtx yield a persister. Every
		// other pairing returns null.
		if(className.equals(OXB_WS_EP)||className.equals(JWS_WS_EP)){
			if(context instanceof StaxPersistenceCtx)
			return new StaxOxbWsEP(extension,context);
		}
		return null;
	}

}
