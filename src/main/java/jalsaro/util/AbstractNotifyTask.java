package jalsaro.util;

import java.util.Collection;
import java.util.Vector;

import jalsaro.JalsaRo;

/**
 * Constructing the task is what notifies the listeners: the constructor calls notify for each
 * listener, over a copy of the collection, and a listener that throws goes to foundABug without
 * stopping the others.
 */
public abstract class AbstractNotifyTask<L> {
    public AbstractNotifyTask(Collection<L> listeners) {
	for (L l : new Vector<L>(listeners)) {
	    call(l);
	}
    }

    public AbstractNotifyTask(L listener) {
	call(listener);
    }

    private void call(L l) {
	try {
	    notify(l);
	} catch(Throwable ex) {
	    JalsaRo.foundABug(ex);
	}
    }

    public abstract void notify(L listener);
}
