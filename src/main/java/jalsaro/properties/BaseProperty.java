/*
 * Base for typed settings holding a key, a default and a cache slot that starts null; subclasses
 * decide how get and set use them.
 */
package jalsaro.properties;

public abstract class BaseProperty<DATA> implements Property<DATA> {

	String key;
	DATA mCachedValue;
	DATA defaultvalue;

	public BaseProperty(String key,DATA defaultvalue) {
		this.key = key;
		this.defaultvalue = defaultvalue;
		mCachedValue = null;
	}

	public final String getKey(){
		return key;
	}

	public abstract DATA get();	
	public abstract void set(DATA data);

	public final DATA getDefault(){
		return defaultvalue;
	}

}
