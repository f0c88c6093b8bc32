package dev.util.collections;

import java.util.AbstractList;
import java.util.List;

/** A list bound to the list it contains: every change goes through to it. */
public class BoundList extends AbstractList {
    protected List list;

    public BoundList(List list) {
        this.list = list;
    }

    public List getContainedList() {
        return list;
    }

    public Object get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    public void add(int index, Object element) {
        list.add(index, element);
    }

    public Object remove(int index) {
        return list.remove(index);
    }
}
