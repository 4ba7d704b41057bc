/*
 * Holds a progress count, total size and message, and tells registered listeners of changes by
 * building an AbstractNotifyTask over the listener list. Size and progress setters fire
 * changedProgress, while finishedProgress is sent only when a caller invokes fireFinished.
 */
package jalsaro.util;

import java.util.Vector;

public class Progress {
    private Vector<Listener> listeners = new Vector<Listener>();

    public void addProgressListener(Listener l) {
	listeners.add(l);
    }

    public void removeProgressListener(Listener l) {
	listeners.remove(l);
    }

    private void fireChanged() {
	//constructing the task is what notifies the listeners
	new AbstractNotifyTask<Listener>(listeners) {
		public void notify(Listener pl) {
		    pl.changedProgress(Progress.this);
		}
	    };
    }

    public void fireFinished() {
	new AbstractNotifyTask<Listener>(listeners) {
		public void notify(Listener pl) {
		    pl.finishedProgress(Progress.this);
		}
	    };
    }


    int size;
    int progress;
    String msg;
    
    public Progress(int size, String msg) {
	this.size = size;
	this.progress = 0;
	this.msg = msg;
    }

    public void setSize(int size) {
	this.size = size;
	fireChanged();
    }
    
    public void setProgress(int progress) {
	this.progress = progress;
	fireChanged();
    }

    /**
     * Adds inc with no bounds check, so progress may exceed size or become negative.
     */
    public void incProgress(int inc) {
    	progress += inc;
    	fireChanged();
    }

    public void incProgress(int inc, String msg) {
    	progress += inc;
	this.msg = msg;
    	fireChanged();
    }


    /**
     * Unlike the other setters this fires no event, so listeners see the new message only at the
     * next size or progress change.
     */
    public void setMessage(String msg) {
	this.msg = msg;
    }

    public int getSize() {
    	return size;
    }
    public int getProgress() {
    	return progress;
    }
    public String getMessage() {
	return msg;
    }

    public static interface Listener {
	public void changedProgress(Progress pd);
	public void finishedProgress(Progress pd);
    }
}
