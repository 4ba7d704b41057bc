/*
 * Boolean setting read and written through the JalsaRo instance under its key, with the default
 * passed on every read and nothing cached here.
 */
package jalsaro.properties;

import jalsaro.JalsaRo;

public class BooleanProperty extends BaseProperty<Boolean> {

	public BooleanProperty(String key, Boolean defaultval) {
		super(key, defaultval);
	}

	@Override
	public Boolean get() {
		return JalsaRo.getInstance().getBoolProperty(key, defaultvalue);
	}

	@Override
	public void set(Boolean data) {
		JalsaRo.getInstance().setBoolProperty(key, data);
	}

}
