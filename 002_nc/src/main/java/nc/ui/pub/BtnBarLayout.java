/*
 * Lays out a horizontal button bar that keeps as many components as fit in the container's width
 * and moves the rest into a drop-down popup opened by a small arrow button at the right. On every
 * layout pass the components still in the bar and those already in the popup are merged back into
 * one ordered list and split again, so a wider container pulls items back out of the popup. The
 * popup is arranged by an inner grid layout that fills columns top to bottom, and it records the
 * column boundaries in aryX so the popup can paint divider lines between columns.
 */
package nc.ui.pub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.DefaultMenuLayout;

public class BtnBarLayout extends DefaultMenuLayout {
	
	private static final long serialVersionUID = -8704716470711803883L;

	/**
	 * Cumulative x offsets of the boundaries between popup columns, written by
	 * MyGridLayout.layoutContainer and read when the popup paints; null until the popup has been
	 * laid out once.
	 */
	int[] aryX = null;
	
	/**
	 * Grid layout that fills column by column and sizes each row and column from the components'
	 * current sizes instead of giving every cell the same size.
	 */
	private class MyGridLayout extends GridLayout{
		
		private static final long serialVersionUID = -3999180290328747226L;

		/**
		 * Default horizontal gap of 2 pixels between columns and no vertical gap; the popup uses
		 * this constructor.
		 */
		public MyGridLayout(int rows, int cols){
			super(rows,cols,2,0);
		}
		
		public MyGridLayout(int rows, int cols,int hgap,int vgap){
			super(rows,cols,hgap,vgap);
		}
		
		/**
		 * Height is the sum of each row's tallest component and width is the sum of each column's
		 * widest one, plus the gaps and insets; it reads getWidth/getHeight, so it relies on sizes
		 * already set by the bar's layoutContainer.
		 */
		@Override
	    public Dimension preferredLayoutSize(Container parent) {
	        synchronized (parent.getTreeLock()) {
	            Insets insets = parent.getInsets();
	            int ncomponents = parent.getComponentCount();
	            int nrows = getRows();
	            int ncols = getColumns();
	            
	            // Exactly one of rows or columns is fixed and the other is derived by rounding up;
	            // with 20 rows and 25 components, ncols = (25 + 19) / 20 = 2.
	            if (nrows > 0) {
	                ncols = (ncomponents + nrows - 1) / nrows;
	            } else {
	            	nrows = (ncomponents + ncols - 1) / ncols;
	            }
	            int h = 0;
	            for (int r = 0; r < nrows; r++) {
	            	int tempH = 0;
	                for (int c = 0; c < ncols; c++) {
	                    // Column-major index: component i sits at row i % nrows of column i /
	                    // nrows.
	                    int i = c * nrows + r;
	                    if (i < ncomponents) {
	                        Component com = parent.getComponent(i);
	                        if (tempH < com.getHeight()) {
	                        	tempH = com.getHeight();
	                        }
	                    }
	                }
	                h += tempH;
	            }
	            int w = 0;
	            for(int c = 0; c < ncols; c++){
	            	int tempW = 0;
	            	for(int r = 0; r < nrows; r++){
	                    int i = c * nrows + r;
	                    if (i < ncomponents) {
	                        Component com = parent.getComponent(i);
	                        if (tempW < com.getWidth()) {
	                        	tempW = com.getWidth();
	                        }
	                    }
	            	}
	            	w += tempW;
	            }
	            return new Dimension(insets.left + insets.right + w + (ncols - 1) * getHgap(), insets.top + insets.bottom + h + (nrows - 1) * getVgap());
	      }
	    }
		
	    public void layoutContainer(Container parent) {
	        synchronized (parent.getTreeLock()) {
	            Insets insets = parent.getInsets();
	            int ncomponents = parent.getComponentCount();
	            int nrows = getRows();
	            int ncols = getColumns();

	            // Returning here leaves aryX from the previous pass untouched.
	            if (ncomponents == 0) {
	                return;
	            }
	            
	            if (nrows > 0) {
	                ncols = (ncomponents + nrows - 1) / nrows;
	            } else {
	            	nrows = (ncomponents + ncols - 1) / ncols;
	            }
	            
	            int w = 0,h = 0;
	            // One boundary for each gap between columns, so a single column gives an empty
	            // array and the popup draws no dividers.
	            aryX = new int[ncols - 1];
	            
	            for (int c = 0, x = insets.left ; c < ncols ; c++) {
	            	int maxw = 0;
	            	ArrayList<Component> al = new ArrayList<Component>();
	                for (int r = 0, y = insets.top ; r < nrows ; r++) {
	                    int i = c * nrows + r;
	                    if (i < ncomponents) {
	                        Component com = parent.getComponent(i);
	                        /**分隔符的宽度随后统一设为本列的最大宽度*/
	                        if(com instanceof JSeparator)
	                        	al.add(com);
	                        	
	                        // Each component keeps its current size; only separators are widened
	                        // afterwards.
	                        w = com.getWidth();
	                        h = com.getHeight();
	                        
	                        if(w > maxw)
	                        	maxw = w;
	                        
	                        com.setBounds(x, y, w, h);
	                    }
	                    y += h + getVgap();
	                }
	                for(int i =0; i < al.size(); i++){
	                	Component com = al.get(i);
        				com.setSize(maxw, com.getHeight());
	                }
	                w = maxw;
	                
	                // Each entry adds this column's width and gap to the previous entry; with
	                // columns 80 and 60 wide and hgap 2, aryX[0] = 82 and the last column gets no
	                // entry.
	                if (c < ncols - 1) {
	                	aryX[c] = 0;
	                	if(c > 0)
	                		aryX[c] += aryX[c - 1];
	                	aryX[c] += w + getHgap();
	                }
	                x += w + getHgap();
	            }
	        }
	    }    
	    
	}
	
	/**
	 * Hides the popup after one of its items fires, so choosing an action closes the menu.
	 */
	private class ActionLisenerHandler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if(getPopup().isShowing())
				getPopup().setVisible(false);
		}
	}
	
	private JPopupMenu popup = null;
	private JButton butn = null;
	private Container target = null;
	/**
	 * Width reserved at the right edge for the overflow arrow button.
	 */
	private static final int BTN_WIDTH = 20;
	
	
	/**
	 * The container is kept so removeAllComponents can clear it along with the popup.
	 */
	public BtnBarLayout(Container target){
		super(target, DefaultMenuLayout.LINE_AXIS);
		this.target = target;
	}

	/**
	 * A single shared instance, so removeActionListener in layoutContainer finds the same listener
	 * that addActionListener registered.
	 */
	private ActionLisenerHandler handler = new ActionLisenerHandler();
	
	/**
	 * Hover feedback for the arrow button: raised bevel while the pointer is over it and lowered
	 * bevel on a left press, but only while the button is enabled.
	 */
	private class MouseHandler implements MouseListener{
		Border border = null;
		Border raised = BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0xffffff),new Color(0xc9daed),new Color(0x354453),new Color(0xc9daed));
		Border lowered = BorderFactory.createBevelBorder(BevelBorder.LOWERED,new Color(0xffffff),new Color(0xc9daed),new Color(0x354453),new Color(0xc9daed));
		public void mouseClicked(MouseEvent e) { }

		public void mouseEntered(MouseEvent e) {
			AbstractButton source = (AbstractButton)e.getSource();	
			// The border is saved even when the button is disabled, so mouseExited always restores
			// what was there on entry.
			border = source.getBorder();
			if(source.isEnabled()){
				source.setBorder(raised);
			}
		}

		public void mouseExited(MouseEvent e) {
			AbstractButton source = (AbstractButton)e.getSource();
			source.setBorder(border);		
		}

		public void mousePressed(MouseEvent e) {
			AbstractButton source = (AbstractButton)e.getSource();	
			if(source.isEnabled() && e.getButton() == MouseEvent.BUTTON1){
				source.setBorder(lowered);
			}
		}
		public void mouseReleased(MouseEvent e) {}
	}
	
	/**
	 * Lazily creates the overflow button; it paints a gradient rounded rectangle over the normal
	 * painting and then an arrow glyph in the foreground colour.
	 */
	private JButton getBtn(){
		if(butn == null){
			butn = new JButton(){
				private static final long serialVersionUID = 8876666830125046187L;

				protected void paintComponent(Graphics g){
					super.paintComponent(g);
					int w = this.getWidth();
					int h = this.getHeight();
					Color c = new Color(0xb6cadf);
					Graphics2D g2 = (Graphics2D)g;
					RoundRectangle2D rect = new RoundRectangle2D.Double(0, 0, w, h, 4, 4);
					GradientPaint gp = new GradientPaint(0, 0, c.brighter(), 0, h, c.darker());
					g2.setPaint(gp);
					g2.fill(rect);
					// Centres the 8 by 5 glyph, a bar on top with a down-pointing triangle below;
					// the translate is undone afterwards so later painting is not shifted.
					int x = (w - 8) / 2;
					int y = (h - 5) / 2;
					g2.translate(x, y);
					g2.setColor(this.getForeground());
					g2.drawLine(0, 0, 7, 0);
					g2.drawLine(0, 2, 7, 2);
					g2.drawLine(1, 3, 6, 3);
					g2.drawLine(2, 4, 5, 4);
					g2.drawLine(3, 5, 4, 5);
					g2.translate(-x, -y);
				}
			};
			butn.setMargin(new Insets(0,0,0,0));
			butn.setFocusPainted(false);
			butn.setBorder(BorderFactory.createEtchedBorder());
			butn.addMouseListener(new MouseHandler());
			butn.setPreferredSize(new Dimension(BTN_WIDTH,10));
			butn.addActionListener(new ActionListener(){				
				public void actionPerformed(ActionEvent e) {
					Component o = (Component)e.getSource();
					// Opens the popup directly below the button's lower edge.
					getPopup().show(o, 0, o.getHeight());
				}
			});
		}
		return butn;
	}
	
	/**
	 * Lazily creates the popup, which draws a dark line and a bright line next to it at each aryX
	 * boundary to give an etched divider between columns.
	 */
	private JPopupMenu getPopup(){
		if(popup == null)
			popup = new JPopupMenu(){
			private static final long serialVersionUID = -1972522597148463629L;
			protected void paintComponent(Graphics g){
				super.paintComponent(g);
				if(aryX!=null){
					int height = this.getHeight();
					Color oldColor = g.getColor();
					
					Color c = this.getBackground();
					g.setColor(c.darker());
					for(int i =0; i < aryX.length; i++){
						g.drawLine(aryX[i],0,aryX[i],height);
					}
					g.setColor(c.brighter());
					for(int i =0;i < aryX.length;i++){
						g.drawLine(aryX[i] + 1,0,aryX[i] + 1,height);
					}
					g.setColor(oldColor);
				}
			}
		};
		return popup;
	}
	
	/**
	 * Redistributes all components between the bar and the popup in their combined order: bar
	 * components first, then those currently in the popup.
	 */
	public void layoutContainer(Container parent) {
			synchronized(parent.getTreeLock()){
				/**先把下拉按钮从parent上remove，再重新排列所有按钮*/
				parent.remove(getBtn());
				
				Insets inset = parent.getInsets();
				// Space left for bar components after the arrow button and insets; with width 200
				// and insets of 2 on each side, maxWidth = 200 - (20 + 4) = 176.
				int maxWidth = parent.getWidth() - (BTN_WIDTH + inset.left + inset.right); 
			
				Component[] comps = null;
				int compsNum = 0;
				
				comps = parent.getComponents();	
				compsNum = parent.getComponentCount();
				
				// Popup components are appended after the bar's, so the original order is kept
				// across passes.
				Component[] comps1 = getPopup().getComponents();
				int compsNum1 = getPopup().getComponentCount();
				
				Component[] coms = new Component[compsNum + compsNum1];
				System.arraycopy(comps, 0, coms, 0, compsNum);
				System.arraycopy(comps1, 0,coms,compsNum,compsNum1);
		
				// Both containers are emptied so each component is re-added to exactly one of them
				// below.
				parent.removeAll();
				getPopup().removeAll();
			
				int px = 0;
				int parentHeight = parent.getHeight();
				// Set once the first component fails to fit; every later component then goes to
				// the popup, even a narrower one that would fit.
				boolean hasBtn = false;
				
				// Listeners added on an earlier pass are removed first, so items moved back into
				// the bar no longer close the popup and popup items never collect duplicate
				// registrations.
				for(int i = 0; i < coms.length; i++){
					Component com = coms[i];
					/**首先把每个按钮上的注册移走*/
					if(com instanceof AbstractButton)
						((AbstractButton)com).removeActionListener(handler);
					
					// Components are sized from their preferred size; MyGridLayout later uses
					// these sizes for the popup.
					Dimension dim = com.getPreferredSize();
					com.setSize(dim.width,dim.height);
					/**如果parent的大小小于当前添加的按钮大小，就把后续的按钮都添加到Popupmenu上*/
					if((px + dim.width) <= maxWidth && !hasBtn){
						 
						// Invisible components are still added to the bar but get no position and
						// take up no width.
						parent.add(com);
					
						if(com.isVisible()){
							if(com instanceof JSeparator){
								// In the bar a separator becomes a vertical strip 10 wide, nearly
								// the full bar height.
								dim.height = parentHeight  - 2;
								dim.width = 10;
								com.setSize(dim.width,dim.height);
								((JSeparator)com).setOrientation(SwingConstants.VERTICAL);
							}
							// Centres the component vertically; if it is taller than the bar it is
							// pinned to the top inset instead.
							int y = (parentHeight - dim.height)/2;
							if( y < 0 )
								y = inset.top;
							com.setLocation(px + inset.left, y);
							px += dim.width;
						}
					}else{
						// With 60-wide buttons and maxWidth 176, the third button reaches 180, so
						// the arrow button is added at x = 176 and that button and all later ones
						// go to the popup.
						if(!hasBtn){
							getBtn().setSize(new Dimension(BTN_WIDTH, (parentHeight - inset.top - inset.bottom)));
							getBtn().setLocation(maxWidth,inset.top);
							parent.add(getBtn());
							hasBtn = true;
						}
						// Clicking an item moved into the popup hides the popup.
						if(com instanceof AbstractButton)
							((AbstractButton)com).addActionListener(handler);
						if(com instanceof JSeparator){
							// Inside the popup a separator becomes a horizontal bar 22 by 10.
							com.setSize(22,10);
							((JSeparator)com).setOrientation(SwingConstants.HORIZONTAL);
						}
						getPopup().add(com);
					}
				}
				
				// Columns of at most 20 items: 7 items give one column of 7, and 25 items give 20
				// rows and 2 columns.
				if(getPopup().getComponentCount() > 0){
					if(getPopup().getComponentCount() < 20)
						getPopup().setLayout(new MyGridLayout(getPopup().getComponentCount(), 0));
					else
						getPopup().setLayout(new MyGridLayout(20, 0));
				}
			
		}
	}
	
	/**
	 * Clears both the bar container and the popup, so no component is left in the overflow menu.
	 */
	public void removeAllComponents(){
		if(target != null)
			target.removeAll();
		getPopup().removeAll();
	}
	
}
