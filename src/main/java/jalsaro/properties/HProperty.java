/*
 * Base for settings that can defer to borrowed util.settings properties. usedefaults, stored under
 * "useprogrampaneldefault" and true by default, is one switch shared by every subclass.
 */
package jalsaro.properties;

import util.settings.PropertyManager;

public abstract class HProperty<DATA> implements Property<DATA> {
	
	public static BooleanProperty usedefaults = new BooleanProperty("useprogrampaneldefault",true);
	
	protected static PropertyManager dummymanager = new PropertyManager();
	
	String key;
	
	abstract public DATA edit();

	HProperty(String key){
		this.key = key;
	}

	public String getKey() {
		return key;
	}
	
}
