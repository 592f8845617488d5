/*
 * Splits a composite into two panes separated by a thin bar holding three buttons, plus a
 * draggable sash, all placed with FormLayout. Nothing is built until setContentProvider calls
 * createContent. There the bar is created first, because the sash and both panes attach their
 * edges to it; the provider then fills each pane and returns its weight, and fixLayout places the
 * bar by those weights. Dragging the sash or pressing a bar button only rewrites one edge
 * attachment of the bar's FormData and relayouts, and the panes follow because they are attached
 * to the bar. Without SWT.VERTICAL the panes stack top and bottom; with it they sit left and
 * right.
 */
package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.util.ImageManager;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Sash;

/**
 * <P>
 * 用途：SashBar分割面板 <BR>
 */
public class SplitPane extends Composite {

    // 分割模式，true水平，false垂直
    protected boolean isHorizontal = true;

    // 拖拽条
    protected Sash sash;

    // sash容器包括两个分隔按钮
    protected Composite sashBar;

    // 上部或左部复合面板
    protected Composite positiveComposite;

    // 下部或右复合面板
    protected Composite negativeComposite;

    // 两个面板的比例
    protected int positiveRatio;

    /**
     * Weight of the lower or right pane; fixLayout divides positiveRatio by the sum of both
     * weights to place the bar.
     */
    protected int negativeRatio;

    // 内容提供者
    protected ISashPanelContentProvider provider;

    public SplitPane(Composite parent, int style) {
        super(parent, SWT.NONE);
        // Only SWT.VERTICAL is read from style; the composite itself is always created with
        // SWT.NONE.
        if ((SWT.VERTICAL & style) == 0) {
            isHorizontal = true;
        } else {
            isHorizontal = false;
        }
    }

    public void setContentProvider(ISashPanelContentProvider provider) {
        Assert.isNotNull(provider, "ISashPanelContentProvider can not be null");
        this.provider = provider;
        // Each call builds a fresh set of child controls through createContent.
        createContent();
    }

    // 创建内容
    protected void createContent() {
        FormLayout layout = new FormLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        this.setLayout(layout);
        // Order matters: the sash and both panes name sashBar in their FormAttachments. fixLayout
        // needs both weights, which exist only after createNegative and createPositive have asked
        // the provider.
        createSashBar();
        createSash();
        createNegative();
        createPositive();
        fixLayout();
    }

    /**
     * <li>创建上部或左部面板
     */
    protected void createPositive() {
        positiveComposite = createGridLayoutComposite(this);
        positiveRatio = provider.positiveContent(positiveComposite);
        FormData data = new FormData();
        if (isHorizontal) {
            data.top = new FormAttachment(0, 0);
            data.right = new FormAttachment(100, 0);
            data.left = new FormAttachment(0, 0);
            // A bottom edge attached to a control follows that control's top side, so the pane
            // ends 2 pixels above the bar; createNegative likewise starts its pane 2 pixels past
            // the bar's far side.
            data.bottom = new FormAttachment(sashBar, -2);
        } else {
            data.top = new FormAttachment(0, 0);
            data.right = new FormAttachment(sashBar, -2);
            data.left = new FormAttachment(0, 0);
            data.bottom = new FormAttachment(100, 0);
        }
        positiveComposite.setLayoutData(data);
    }

    /**
     * 创建下部或右边的面板
     */
    protected void createNegative() {
        negativeComposite = createGridLayoutComposite(this);
        negativeRatio = provider.negativeContent(negativeComposite);
        FormData data = new FormData();
        if (isHorizontal) {
            data.top = new FormAttachment(sashBar, 2);
            data.right = new FormAttachment(100, 0);
            data.left = new FormAttachment(0, 0);
            data.bottom = new FormAttachment(100, 0);
        } else {
            data.top = new FormAttachment(0, 0);
            data.right = new FormAttachment(100, 0);
            data.left = new FormAttachment(sashBar, 2);
            data.bottom = new FormAttachment(100, 0);
        }
        negativeComposite.setLayoutData(data);
    }

    /**
     * <li>创建拖拽条，拖动时重新设置sashBar的位置
     * <li>sashBar利用formLayout可用百分比来设置，方便实现比例分割面板
     */
    protected void createSash() {
        if (isHorizontal) {
            sash = new Sash(this, SWT.HORIZONTAL);
        } else {
            sash = new Sash(this, SWT.VERTICAL);
        }
        FormData data = new FormData();
        if (isHorizontal) {
            // A top edge attached to sashBar follows the bar's bottom side, so the 3-pixel sash
            // runs from 5 to 2 pixels above it, inside the 7-pixel bar strip, across the full
            // width.
            data.top = new FormAttachment(sashBar, -5);
            data.right = new FormAttachment(100, 0);
            data.left = new FormAttachment(0, 0);
            data.height = 3;
        } else {
            data.top = new FormAttachment(0, 0);
            data.left = new FormAttachment(sashBar, -5);
            data.bottom = new FormAttachment(100, 0);
            data.width = 3;
        }
        sash.setLayoutData(data);
        // A null device means the current display; the dispose listener frees the colour together
        // with the sash, since SWT colours must be disposed explicitly.
        final Color sashColor = new Color(null, 190, 190, 170);
        sash.setBackground(sashColor);
        sash.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                sashColor.dispose();
            }
        });
        sash.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e) {
                // e.y is where the sash is dragged, in SplitPane coordinates. The bar's bottom
                // goes to that fraction of the height plus 7, so the 7-pixel bar lies just under
                // the drop point; e.g. height 400 and e.y 200 give bottom 207 and a bar from 200
                // to 207. Within 7 pixels of the end it snaps to 100% so the bar stays fully
                // visible.
                FormData data = (FormData) sashBar.getLayoutData();
                Rectangle rect = sashBar.getParent().getBounds();
                if (isHorizontal) {
                    // Clearing the opposite edge is needed: with both top and bottom attached,
                    // FormLayout ignores height and the bar would stretch.
                    data.top = null;
                    if (rect.height - e.y <= 7) {
                        data.bottom = new FormAttachment(100, 0);
                    } else {
                        data.bottom = new FormAttachment(e.y, rect.height, 7);
                    }
                } else {
                    data.left = null;
                    if (rect.width - e.x <= 7) {
                        data.right = new FormAttachment(100, 0);
                    } else {
                        data.right = new FormAttachment(e.x, rect.width, 7);
                    }
                }
                sashBar.setLayoutData(data);
                sashBar.getParent().layout();
            }
        });
    }

    /**
     * <li>绘制作为分隔操作栏的按钮面板
     * <li>注意按钮外边距
     */
    protected void createSashBar() {
        sashBar = new Composite(this, SWT.NONE);
        GridLayout layout = null;
        if (isHorizontal) {
            // Three columns put the buttons in a row across the 50-pixel-wide bar; one column
            // stacks them in the 50-pixel-tall bar.
            layout = new GridLayout(3, false);
        } else {
            layout = new GridLayout(1, false);
        }
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        sashBar.setLayout(layout);
        FormData data = new FormData();
        if (isHorizontal) {
            // Starting position only: offset -30 with width 50 puts the bar slightly left of
            // centre, bottom at half height. fixLayout then replaces the attachment along the
            // split axis.
            data.left = new FormAttachment(50, -30);
            data.bottom = new FormAttachment(50, 0);
            data.height = 7;
            data.width = 50;
        } else {
            data.top = new FormAttachment(50, -30);
            data.left = new FormAttachment(50, 0);
            data.height = 50;
            data.width = 7;
        }
        sashBar.setLayoutData(data);
        LabelButton positiveLBtn = null;
        LabelButton stickLBtn = null;
        LabelButton negativeLBtn = null;
        if (isHorizontal) {
            positiveLBtn = new LabelButton(sashBar, ImageManager.IMG_SASHBAR_BOTTOM);
            stickLBtn = new LabelButton(sashBar, ImageManager.IMG_SASHBAR_STICK_HORIZONTAL);
            negativeLBtn = new LabelButton(sashBar, ImageManager.IMG_SASHBAR_TOP);
        } else {
            positiveLBtn = new LabelButton(sashBar, ImageManager.IMG_SASHBAR_RIGHT);
            stickLBtn = new LabelButton(sashBar, ImageManager.IMG_SASHBAR_STICK_VERTICAL);
            negativeLBtn = new LabelButton(sashBar, ImageManager.IMG_SASHBAR_LEFT);
        }
        if (isHorizontal) {
            positiveLBtn.setToolTipText("上部最大化");
            stickLBtn.setToolTipText("重设比例");
            negativeLBtn.setToolTipText("下部最大化");
        } else {
            positiveLBtn.setToolTipText("左部最大化");
            stickLBtn.setToolTipText("重设比例");
            negativeLBtn.setToolTipText("右部最大化");
        }
        // Each action fires on mouse-down, so a press acts at once without waiting for release.
        positiveLBtn.addMouseListener(new MouseAdapter() {

            public void mouseDown(MouseEvent e) {
                hookPositiveBtnPress();
            }
        });
        stickLBtn.addMouseListener(new MouseAdapter() {

            public void mouseDown(MouseEvent e) {
                hookStickBtnPress();
            }
        });
        negativeLBtn.addMouseListener(new MouseAdapter() {

            public void mouseDown(MouseEvent e) {
                hookNegativeBtnPress();
            }
        });
    }

    /**
     * <li>由内容提供者提供的比例重新计算sashBar的位置
     * <li>调用form的layout完成位置变化
     */
    protected void fixLayout() {
        FormData data = (FormData) sashBar.getLayoutData();
        int sum = positiveRatio + negativeRatio;
        if (isHorizontal) {
            // Only one edge is set either way, so the bar keeps its 7-pixel thickness. E.g.
            // weights 3 and 1: 3/4 > 0.5, so the bar's bottom is at 75% and the bar sits just
            // above it. Weights 1 and 1 give exactly 0.5, not above it, so the bar's top is at
            // 50%.
            if ((double) positiveRatio / sum > 0.5) {
                data.top = null;
                data.bottom = new FormAttachment(positiveRatio, sum, 0);
            } else {
                data.bottom = null;
                data.top = new FormAttachment(positiveRatio, sum, 0);
            }
        } else {
            if ((double) positiveRatio / sum > 0.5) {
                data.left = null;
                data.right = new FormAttachment(positiveRatio, sum, 0);
            } else {
                data.right = null;
                data.left = new FormAttachment(positiveRatio, sum, 0);
            }
        }
        sashBar.setLayoutData(data);
        sashBar.getParent().layout();
    }

    /**
     * 打开上部面板同时最小化下部面板
     */
    protected void hookPositiveBtnPress() {
        FormData data = (FormData) sashBar.getLayoutData();
        if (isHorizontal) {
            data.top = null;
            // With the bar pinned to the far edge, the other pane starts 2 pixels past 100% and
            // gets no room, so the upper or left pane takes the whole area.
            data.bottom = new FormAttachment(100, 0);
        } else {
            data.left = null;
            data.right = new FormAttachment(100, 0);
        }
        sashBar.setLayoutData(data);
        sashBar.getParent().layout();
    }

    /**
     * 重设两个面板的比例
     */
    protected void hookStickBtnPress() {
        FormData data = (FormData) sashBar.getLayoutData();
        if (isHorizontal) {
            data.top = null;
            // Resets to fixed positions, not the provider weights: bar bottom at 75% when stacked,
            // bar right edge at 25% when side by side.
            data.bottom = new FormAttachment(75, 0);
        } else {
            data.left = null;
            data.right = new FormAttachment(25, 0);
        }
        sashBar.setLayoutData(data);
        sashBar.getParent().layout();
    }

    /**
     * 打开下部面板同时最小化上部面板
     */
    protected void hookNegativeBtnPress() {
        FormData data = (FormData) sashBar.getLayoutData();
        if (isHorizontal) {
            data.bottom = null;
            // Mirror of hookPositiveBtnPress: the bar moves to the start edge, so the upper or
            // left pane shrinks to nothing.
            data.top = new FormAttachment(0, 0);
        } else {
            data.right = null;
            data.left = new FormAttachment(0, 0);
        }
        sashBar.setLayoutData(data);
        sashBar.getParent().layout();
    }

    /**
     * <li>创建一个标准Composite，布局为GridLayout
     * 
     * @return Composite
     */
    private Composite createGridLayoutComposite(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout = null;
        // Zero margins let provider controls reach right up to the 2-pixel gaps beside the bar.
        layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        comp.setLayout(layout);
        return comp;
    }

    /**
     * 为分割面板提供两部分的内容
     */
    public static interface ISashPanelContentProvider {

        /**
         * <li>此composite为GridLayout按顺序创建上面的控件即可
         */
        public int positiveContent(Composite parent);

        /**
         * Each method fills the given single-column GridLayout composite and returns a weight.
         * Only the weight's share of the sum of both decides where fixLayout puts the bar.
         */
        public int negativeContent(Composite parent);
    }
}
