/*
 * Abstract base for the stacked detail panels: the constructor gives every subclass a six-column,
 * equal-width grid, and subclasses supply widget creation, completeness, saving and the model.
 */
package nc.uap.mde.wstools.composite;

import nc.uap.mde.wstools.model.Model;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class IntfGenDetailComposite extends Composite {

	public IntfGenDetailComposite(Composite parent, int style) {
		super(parent, style);
		initUI();
	}

	private void initUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);
			this.setSize(300, 115);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not called by this constructor; subclasses invoke it once their own fields are set.
	 */
	protected abstract void initDetailUI();

	protected abstract boolean isComplete();

	protected abstract void saveDataToModel();

	protected abstract Model getModel();

}
