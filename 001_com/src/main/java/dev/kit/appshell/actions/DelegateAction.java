package dev.kit.appshell.actions;

import dev.gui.actions.BasicAction;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

/**
 * An action that calls its target's methods &lt;name&gt;_actionPerformed(Object, String) when performed and
 * &lt;name&gt;_actionUpdate(Object, BasicAction) when updated; a method the target lacks is not called.
 */
public class DelegateAction extends BasicAction {
    protected Object target;
    protected String name;

    public DelegateAction(Object target, String name) {
        this.target = target;
        this.name = name;
    }

    public void actionPerformed(ActionEvent e) {
        invoke("_actionPerformed", String.class, e.getActionCommand());
    }

    @Override
    public void update() {
        invoke("_actionUpdate", BasicAction.class, this);
    }

    protected void invoke(String suffix, Class type, Object argument) {
        try {
            target.getClass().getMethod(name + suffix, Object.class, type).invoke(target, this, argument);
        } catch (NoSuchMethodException e) {
            // the target does not handle this action
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
