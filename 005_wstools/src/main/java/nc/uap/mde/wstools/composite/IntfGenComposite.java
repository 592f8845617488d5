/*
 * Lays out a wizard panel with two radio buttons above a group whose StackLayout shows one detail
 * panel at a time. init builds the widgets and creates only the NC panel, with a model seeded from
 * the page's source folder and WSDL path. It then calls selectDetailComposite, which puts that
 * panel on top and records it as detailComposite. getModel, isComplete and saveDataToModel all
 * forward to detailComposite, so they act on whichever panel selectDetailComposite last chose.
 */
package nc.uap.mde.wstools.composite;

import nc.uap.mde.wstools.model.IntfGenModel;
import nc.uap.mde.wstools.model.Model;
import nc.uap.mde.wstools.wizards.IntfGenPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class IntfGenComposite extends Composite {
	private Button ncRButton;
	private Button jwsRButton;
	private IntfGenPage page;// 传入的父page类
	/**
	 * The panel currently on top of the stack; null until selectDetailComposite picks one, which
	 * init does before returning, so getModel works after construction.
	 */
	private IntfGenDetailComposite detailComposite;
	private NcIntfGenDetailComposite ncComposite;
	private StackLayout stacklayout;
	private Group detailGroup;
	private String srcDir;
	private String wsdlUri;

	public Model getModel() {
		return detailComposite.getModel();
	}

	public IntfGenComposite(Composite parent, int style, IntfGenPage page) {
		super(parent, style);
		this.page = page;
		init();
	}

	public String getSrcDir() {
		return srcDir;
	}

	public void setSrcDir(String srcDir) {
		this.srcDir = srcDir;
	}

	public String getWsdlUri() {
		return wsdlUri;
	}

	public void setWsdlUri(String wsdlUri) {
		this.wsdlUri = wsdlUri;
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.numColumns = 6;
		this.setLayout(layout);

		// Radio buttons sharing this parent are mutually exclusive, and SWT sends a selection
		// event to both the newly selected and the deselected button; selectDetailComposite reads
		// getSelection, so either call lands on the same choice.
		jwsRButton = new Button(this, SWT.RADIO | SWT.LEFT);
		GridData jwsRButtonLData = new GridData();
		jwsRButtonLData.widthHint = 93;
		jwsRButtonLData.heightHint = 27;
		jwsRButtonLData.horizontalSpan = 1;
		jwsRButton.setLayoutData(jwsRButtonLData);
		jwsRButton.setText("JWS specific");
		jwsRButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				selectDetailComposite();
			}
		});
		jwsRButton.setEnabled(false);

		ncRButton = new Button(this, SWT.RADIO | SWT.LEFT);

		ncRButton.setText("NC specific");

		GridData ncRButtonLData = new GridData();
		ncRButtonLData.horizontalAlignment = GridData.CENTER;
		ncRButtonLData.horizontalSpan = 1;
		ncRButtonLData.widthHint = 87;
		ncRButtonLData.heightHint = 16;
		ncRButton.setLayoutData(ncRButtonLData);
		// Selected before selectDetailComposite runs at the end of init, so the NC panel is the
		// initial top control.
		ncRButton.setSelection(true);
		ncRButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				selectDetailComposite();
			}
		});
		detailGroup = new Group(this, SWT.NULL);

		stacklayout = new StackLayout();
		detailGroup.setLayout(stacklayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 8;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		detailGroup.setLayoutData(gridData);
		detailGroup.setText("Generate details");
		if (this.ncComposite == null) {
			IntfGenModel model = new IntfGenModel();
			model.setSrcDir(page.getSrcDir());
			model.setWsdlUri(page.getWsdlUri());
			ncComposite = new NcIntfGenDetailComposite(detailGroup, SWT.NULL,
					page, model);
		}

		selectDetailComposite();
		this.layout();

	}

	private void selectDetailComposite() {
		// With the JWS button selected nothing is swapped in, so the previous top control and
		// detailComposite stay as they were.
		if (jwsRButton.getSelection()) {

		} else if (ncRButton.getSelection()) {
			this.stacklayout.topControl = ncComposite;
			this.detailComposite = ncComposite;
		}
		// StackLayout only shows a new topControl once the group is laid out again.
		detailGroup.layout();

	}

	/**
	 * False while no detail panel has been chosen.
	 */
	public boolean isComplete() {
		if (this.detailComposite != null) {
			return detailComposite.isComplete();
		}
		return false;
	}

	public void saveDataToModel() {
		if (this.detailComposite != null) {
			detailComposite.saveDataToModel();
		}
	}
}
