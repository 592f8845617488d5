/*
 * Top-level window that hosts the WSDL and XSD generation panels as two tabs; main opens it.
 */
package nc.uap.ws.gen.ui;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class WSGenUI extends JFrame{
    String title;
    private JTabbedPane tab = new JTabbedPane();
    /**
     * Field initializers run after super(title) and before the constructor body, so both panels
     * exist by the time initFrame adds them.
     */
    private J2WTaskPanel j2wPanel = new J2WTaskPanel();
    private J2XsdTaskPanel j2xsdPanel = new J2XsdTaskPanel();
    public WSGenUI(String title){
        super(title);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.initFrame();
        this.setBounds(100,100,400,200);
        this.setResizable(false);
        this.setVisible(true);
    }
    
    private void initTabbedPane(){
    	tab.addTab("java2wsdl", j2wPanel);
    	tab.addTab("java2xsd",j2xsdPanel);
    }
    
    private void initFrame(){
    	initTabbedPane();
    	this.getContentPane().add(tab);
    }
    public static void main(String[] args){
        new WSGenUI("wstools");
    }
}
