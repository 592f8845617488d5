/*
 * Swing panel that takes a bean class name and an output directory and runs Java2Xsd.execute with
 * them on a worker thread. Browse fills the output field from a directory-only chooser. OK reads
 * both fields on the event dispatch thread and starts a new thread per click. That thread reports
 * success or failure in a dialog posted back with SwingUtilities.invokeLater.
 */
package nc.uap.ws.gen.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nc.uap.ws.gen.command.Java2Xsd;

public class J2XsdTaskPanel extends JPanel{
	private JPanel paramsPanel;
	private JButton j2xsdButton;
	private JButton browseButton;
	JTextField sourceClazzText;
	JTextField outdirText;
	
	public J2XsdTaskPanel(){
		init();
	}
	
	private void init(){
		this.setBorder(BorderFactory.createTitledBorder("xsd generation"));
		this.setLayout(new BorderLayout());
		paramsPanel = new JPanel();
		JLabel seiLabel = new JLabel("pojo");
		sourceClazzText = new JTextField(30);
		JLabel outdirLabel = new JLabel("out");
		outdirText = new JTextField(22);
		paramsPanel.add(seiLabel);
		paramsPanel.add(sourceClazzText);
		paramsPanel.add(outdirLabel);
		paramsPanel.add(outdirText);
		browseButton = new JButton("browse");
		addBrowseListener();
		paramsPanel.add(browseButton);
		this.add(paramsPanel,BorderLayout.CENTER);
		j2xsdButton = new JButton("OK");
		addj2xsdButtonAction();
		this.add(j2xsdButton,BorderLayout.SOUTH);
	}
	
	private void addBrowseListener(){
		browseButton.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = chooser.showOpenDialog(browseButton);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					// The absolute path of the chosen directory replaces whatever was typed;
					// cancelling leaves the field as it is.
					outdirText.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
			
		});
	}
	
	private void addj2xsdButtonAction(){
		j2xsdButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				String source = sourceClazzText.getText();
				String outdir = outdirText.getText();
				// Text is read here, on the event dispatch thread, so later edits do not affect a
				// generation that has already started.
				Thread t = createj2xsdThread(source,outdir);
				t.start();
			}

			// Builds but does not start a thread that calls Java2Xsd.execute and then shows the
			// result on the event dispatch thread; the caller starts it.
			private Thread createj2xsdThread(final String source, final String outdir) {
				Thread t = new Thread(new Runnable(){

					public void run() {
						String[] args = new String[] {"-bean",source,"-outdir",outdir};
						// Declared final and assigned exactly once in each branch, so the inner
						// Runnable can capture it directly without a copy.
						final String generateResult;
						if(Java2Xsd.execute(args))
							generateResult = " generate successful!";
						else
							generateResult =  " generate unsuccessful!";
						// The dialog is posted to the event dispatch thread rather than shown from
						// the worker.
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								JOptionPane.showMessageDialog(j2xsdButton, generateResult);
							}
						});
					}
					
				});
				return t;
			}
		});
	}
}
