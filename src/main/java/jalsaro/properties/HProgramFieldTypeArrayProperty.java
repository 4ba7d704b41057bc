/*
 * Setting for an array of program field types. get returns a borrowed util.settings property while
 * usedefaults is true, and its own stored array otherwise. The borrowed property is read from a
 * static field of hackclazz, or is created on dummymanager with the default when hackclazz is null
 * or the lookup throws.
 */
package jalsaro.properties;

import devplugin.ProgramFieldType;

public class HProgramFieldTypeArrayProperty extends HProperty<ProgramFieldType[]> {
	
	ProgramFieldTypeArrayProperty val;
	util.settings.ProgramFieldTypeArrayProperty hack;

	public HProgramFieldTypeArrayProperty(String key, Class<?> hackclazz, String hackfield, ProgramFieldType[] defaultval) {
		super(key);
		val = new ProgramFieldTypeArrayProperty(key, defaultval);
		try {
	        if(hackclazz!=null)hack=(util.settings.ProgramFieldTypeArrayProperty)hackclazz.getField(hackfield).get(null);
		} catch (Exception e) {
			e.printStackTrace();			
		}
        if(hack==null)hack=new util.settings.ProgramFieldTypeArrayProperty(dummymanager, key, defaultval);         
    }

	@Override
	public ProgramFieldType[] get() {
		return usedefaults.get() ? hack.getProgramFieldTypeArray() : val.get();
	}

	public ProgramFieldType[] edit() {
		return val.get();
	}

	@Override
	public void set(ProgramFieldType[] data) {
		val.set(data);
	}

	/**
	 * Reports the borrowed property's current array, which matches defaultval only when the
	 * fallback property was created.
	 */
	public ProgramFieldType[] getDefault() {
		return hack.getProgramFieldTypeArray();
	}
}
