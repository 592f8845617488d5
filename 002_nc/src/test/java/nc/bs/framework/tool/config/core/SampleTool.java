package nc.bs.framework.tool.config.core;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JLabel;

/** ConfigTool of the test plug-in (loaded by JPF from plugins/testtool). */
public class SampleTool implements IConfigTool {
	public void init(Container panel) {
		JLabel label = new JLabel("sample");
		label.setName("sampleTool");
		panel.add(label, BorderLayout.CENTER);
		panel.validate();
	}
}
