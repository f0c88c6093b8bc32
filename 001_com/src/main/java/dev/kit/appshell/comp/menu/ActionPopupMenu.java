/*
 * Builds a popup menu by walking an ActionGroup recursively. Popup groups become sub-menus, other
 * groups are laid inline after a separator, and every other item is taken as an Action and becomes
 * a menu item. Each action added at any depth is also kept in a flat list. Before each showing,
 * update is called on the BasicAction ones so their enabled state is current.
 */
package dev.kit.appshell.comp.menu;

import dev.gui.actions.BasicAction;
import dev.kit.appshell.actions.ActionGroup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** A popup menu built from an action group; its actions are updated before it shows. */
public class ActionPopupMenu extends JPopupMenu implements PopupMenuListener {
    protected List actions = new ArrayList();

    public ActionPopupMenu(ActionGroup group) {
        addGroup(this, group);
        addPopupMenuListener(this);
    }

    protected void addGroup(JComponent menu, ActionGroup group) {
        for (Object item : group.getItems()) {
            if (item instanceof ActionGroup && ((ActionGroup) item).isPopup()) {
                ActionGroup subGroup = (ActionGroup) item;
                JMenu subMenu = new JMenu(subGroup.getText());
                subMenu.setMnemonic(subGroup.getMnemonic());
                addGroup(subMenu, subGroup);
                menu.add(subMenu);
            } else if (item instanceof ActionGroup) {
                // A separator is added only when the menu already has items, so an inline group at
                // the top starts without one; a JMenu holds its items in its own popup, so
                // getItemCount is checked as well.
                if (menu.getComponentCount() > 0 || (menu instanceof JMenu && ((JMenu) menu).getItemCount() > 0))
                    menu.add(new JPopupMenu.Separator());
                addGroup(menu, (ActionGroup) item);
            } else {
                // Any item that is not a group must be an Action, or the cast below fails.
                actions.add(item);
                menu.add(new JMenuItem((Action) item));
            }
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Actions inside sub-menus are in the same list, so opening the top menu refreshes them
        // too.
        for (Object action : actions) {
            if (action instanceof BasicAction)
                ((BasicAction) action).update();
        }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
