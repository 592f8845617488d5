/*
 * Starts the generator UI with no configuration, so the panel opens on its input form.
 */
package nc.bs.gen.ui;

/**
 * 生成器UI
 */
public class GeneratorUIMain {
	public static void main(String[] args) {
		GeneratorFrame frame = new GeneratorFrame(new GeneratorUIPanel(null,
				null, null));
		frame.setVisible(true);
	}
}
