/*
 * Runs several concrete generators in turn over one graph, one generator per integer type code.
 * The constructor takes the requested codes from the properties or, when none were given, every
 * code in the supported array. doGenerate checks each requested code against that array and asks
 * the subclass for the matching generator.
 */
package nc.bs.gen.generator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.meta.BSGraphMeta;

public abstract class AbstractFacadeGenerator implements IGenerator<BSGraphMeta> {
	protected Collection<Integer> generateList;

	protected CompilerProperties cp;

	private int[] generateArray;

	public AbstractFacadeGenerator(CompilerProperties cp, int[] generateArray) {
		this.cp = cp;
		this.generateArray = generateArray;
		// A non-null but empty list from the properties means nothing is generated.
		if (cp.getGenTypes() != null) {
			generateList = cp.getGenTypes();
		} else {
			generateList = new ArrayList<Integer>();
			for (int i = 0; i < generateArray.length; i++) {
				generateList.add(generateArray[i]);
			}
		}
	}

	protected void doGenerate(BSGraphMeta graphMeta) throws GenerateException {
		IGenerator<BSGraphMeta> generator = null;
		boolean isHaveType = false;
		for (Iterator<Integer> iter = generateList.iterator(); iter.hasNext();) {
			int type = iter.next();
			for (int i = 0; i < generateArray.length; i++) {
				if (type == generateArray[i]) {
					isHaveType = true;
				}
			}
			// An unsupported code stops the run, but the outputs for codes earlier in the list are
			// already written. With codes [1, 9] against ncGenList, type 1 is generated and then 9
			// throws.
			if (!isHaveType) {
				throw new GenerateException("Current version has not this type");
			}
			generator = this.getConcreteGenerator(type);
			// A subclass may return null to skip a code.
			if (generator != null) {
				generator.generate(graphMeta);
			}
			isHaveType = false;
		}
	}

	public void generate(BSGraphMeta graphMeta) throws GenerateException {
		this.doGenerate(graphMeta);
	}

	protected abstract IGenerator<BSGraphMeta> getConcreteGenerator(int type)
			throws GenerateException;
}
