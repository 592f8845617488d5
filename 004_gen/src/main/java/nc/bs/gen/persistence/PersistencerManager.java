/*
 * Lazily creates one shared manager, which returns a new Persistencer from every
 * createPersistencer call.
 */
package nc.bs.gen.persistence;

public class PersistencerManager {

	private static PersistencerManager mgr;

	public static PersistencerManager getInstance() {
		if (mgr == null)
			mgr = new PersistencerManager();
		return mgr;
	}

	public IPersistencer createPersistencer() {
		return new Persistencer();
	}
}
