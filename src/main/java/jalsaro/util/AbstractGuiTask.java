/*
 * Runs a subclass's runGui body later on the Swing event dispatch thread, and sends any Throwable
 * from scheduling or running it to JalsaRo.foundABug.
 */
package jalsaro.util;

import javax.swing.SwingUtilities;

import jalsaro.JalsaRo;

public abstract class AbstractGuiTask implements Runnable {
    public void invoke() {
	invokeLater();
    }

    public void invokeLater() {
	try {
	    SwingUtilities.invokeLater(this);
	} catch(Throwable ex) {
	    JalsaRo.foundABug(ex);
	}
    }

    public abstract void runGui();

    public final void run() {
	try {
	    runGui();
	} catch(Throwable ex) {
	    JalsaRo.foundABug(ex);
	}
    }
}
