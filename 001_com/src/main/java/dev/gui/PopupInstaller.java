package dev.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Shows a popup menu on a component's popup trigger. */
public class PopupInstaller extends MouseAdapter {
    protected JComponent component;
    protected JPopupMenu popup;
    protected Component invoker;
    protected boolean selectAtPoint;

    /**
     * @param invoker the component the menu is shown on; the component itself when null
     * @param selectAtPoint whether a tree first selects the row under the mouse
     */
    public PopupInstaller(JComponent component, JPopupMenu popup, Component invoker, boolean selectAtPoint) {
        this.component = component;
        this.popup = popup;
        this.invoker = invoker;
        this.selectAtPoint = selectAtPoint;
        component.addMouseListener(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        maybeShow(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShow(e);
    }

    protected void maybeShow(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        if (selectAtPoint && component instanceof JTree) {
            TreePath path = ((JTree) component).getPathForLocation(e.getX(), e.getY());
            if (path != null)
                ((JTree) component).setSelectionPath(path);
        }
        popup.show(invoker != null ? invoker : component, e.getX(), e.getY());
    }
}
