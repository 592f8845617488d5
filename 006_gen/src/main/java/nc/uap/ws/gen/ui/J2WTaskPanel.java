/*
 * Swing panel that takes a service interface class name and an output directory, then runs
 * Java2Wsdl.execute with them on a worker thread. Browse fills the output field from a directory
 * chooser. OK reads both fields, starts the worker, and the worker posts a success or failure
 * dialog back through SwingUtilities.invokeLater.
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

import nc.uap.ws.gen.command.Java2Wsdl;

public class J2WTaskPanel extends JPanel{
		private JPanel paramsPanel;
		private JButton j2wButton;
		private JButton browseButton;
		JTextField seiText;
		JTextField outdirText;
		
		public J2WTaskPanel(){
			init();
		}
		
		private void init(){
			this.setBorder(BorderFactory.createTitledBorder("wsdl generation"));
			this.setLayout(new BorderLayout());
			paramsPanel = new JPanel();
			JLabel seiLabel = new JLabel("sei");
			seiText = new JTextField(30);
			JLabel outdirLabel = new JLabel("out");
			outdirText = new JTextField(22);
			paramsPanel.add(seiLabel);
			paramsPanel.add(seiText);
			paramsPanel.add(outdirLabel);
			paramsPanel.add(outdirText);
			browseButton = new JButton("browse");
			addBrowseListener();
			paramsPanel.add(browseButton);
			this.add(paramsPanel,BorderLayout.CENTER);
			j2wButton = new JButton("OK");
			addj2wButtonAction();
			this.add(j2wButton,BorderLayout.SOUTH);
		}
		
		private void addBrowseListener(){
			browseButton.addActionListener(new ActionListener(){
				
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser();
					// Only folders can be picked, so the field always receives a directory path; a
					// cancelled dialog leaves the field unchanged.
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = chooser.showOpenDialog(browseButton);
					if(returnVal == JFileChooser.APPROVE_OPTION) {
						outdirText.setText(chooser.getSelectedFile().getAbsolutePath());
					}
				}
				
			});
		}
		
		private void addj2wButtonAction(){
			j2wButton.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					String sei = seiText.getText();
					String outdir = outdirText.getText();
					// Each click starts its own thread, so generation never blocks the event
					// dispatch thread; the field values are read here, on the event thread, before
					// the worker starts.
					Thread t = createj2wThread(sei,outdir);
					t.start();
				}

				// Builds but does not start a thread that calls Java2Wsdl.execute and reports the
				// result; the caller starts it.
				private Thread createj2wThread(final String sei, final String outdir) {
					Thread t = new Thread(new Runnable(){

						public void run() {
							String[] args = new String[] {"-sei",sei,"-outdir",outdir};
							String generateResult = "";
							if(Java2Wsdl.execute(args))
								generateResult = " generate successful!";
							else
								generateResult =  " generate unsuccessful!";
							// generateResult is assigned twice, so the anonymous Runnable cannot
							// capture it; this final copy can.
							final String message = generateResult;
							// The dialog is shown on the event dispatch thread because Swing
							// components must not be touched from this worker thread.
							SwingUtilities.invokeLater(new Runnable(){
								public void run() {
									JOptionPane.showMessageDialog(j2wButton, message);
								}
							});
						}
						
					});
					return t;
				}
				
			});
		}
}
