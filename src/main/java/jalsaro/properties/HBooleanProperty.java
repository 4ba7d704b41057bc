/*
 * Boolean setting whose get returns a borrowed util.settings.BooleanProperty while usedefaults is
 * true, and its own stored value otherwise. set and edit touch only the stored value. The borrowed
 * property comes from a static field of hackclazz, or is built on dummymanager with the default
 * when that lookup is skipped or fails.
 */
package jalsaro.properties;

public class HBooleanProperty extends HProperty<Boolean> {

	BooleanProperty val;
	util.settings.BooleanProperty hack;

	public HBooleanProperty(String key, Class<?> hackclazz, String hackfield, Boolean defaultval) {
		super(key);
		val = new BooleanProperty(key, defaultval);
		try {
			if(hackclazz!=null)hack=(util.settings.BooleanProperty)hackclazz.getField(hackfield).get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(hack==null)hack=new util.settings.BooleanProperty(dummymanager, key, defaultval);
	}

	@Override
	public Boolean get() {
		return usedefaults.get() ? hack.getBoolean() : val.get();
	}

	public Boolean edit() {
		return val.get();
	}

	@Override
	public void set(Boolean data) {
		val.set(data);
	}

	public Boolean getDefault() {
		return hack.getBoolean();
	}
}
