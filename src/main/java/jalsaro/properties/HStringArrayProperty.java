/*
 * String-array setting. get returns a borrowed util.settings.StringArrayProperty while usedefaults
 * is true, and its own stored array otherwise; set and edit use only its own array. The borrowed
 * property comes from a static field of hackclazz, or falls back to one on dummymanager.
 */
package jalsaro.properties;

public class HStringArrayProperty extends HProperty<String[]>{
	
	StringArrayProperty val;
	util.settings.StringArrayProperty hack;

	public HStringArrayProperty(String key, Class<?> hackclazz, String hackfield, String[] defaultval) {
		super(key);
		val = new StringArrayProperty(key, defaultval);
		try {
	        if(hackclazz!=null)hack=(util.settings.StringArrayProperty)hackclazz.getField(hackfield).get(null);
		} catch (Exception e) {
			e.printStackTrace();			
		}
        if(hack==null)hack=new util.settings.StringArrayProperty(dummymanager, key, defaultval);     
    }

	@Override
	public String[] get() {
		return usedefaults.get() ? hack.getStringArray() : val.get();
	}

	public String[] edit() {
		return val.get();
	}

	@Override
	public void set(String[] data) {
		val.set(data);
	}

	public String[] getDefault() {
		return hack.getStringArray();
	}
}
