/*
 * Reads and writes an array of program field types. The host settings hold them as comma-separated
 * type ids, and the parsed array is cached after the first get.
 */
package jalsaro.properties;

import devplugin.ProgramFieldType;

import jalsaro.JalsaRo;

public class ProgramFieldTypeArrayProperty extends BaseProperty<ProgramFieldType[]> {

	public ProgramFieldTypeArrayProperty(String key, ProgramFieldType[] defaultval) {
		super(key, defaultval);
	}

	/**
	 * The stored form is the type ids separated by commas, e.g. "3,4"; "" is the empty array. An
	 * unknown id yields the default.
	 */
	public ProgramFieldType[] get() {
		if(mCachedValue==null){
			String asString = JalsaRo.getInstance().settings.getProperty(key);
			mCachedValue = defaultvalue;
			if(asString!=null){
				try {
					// Limit -1 keeps trailing empty fields, so "3," gives an empty id whose parse
					// fails and leaves the default, rather than a shorter array.
					String[] ids = asString.length()==0 ? new String[0] : asString.split(",", -1);
					ProgramFieldType[] types = new ProgramFieldType[ids.length];
					for(int i=0; i<ids.length; i++){
						types[i] = ProgramFieldType.getTypeForId(Integer.parseInt(ids[i].trim()));
						// Throwing here discards the partly filled array, so any one bad id makes
						// the whole value the default.
						if(types[i]==null)
							throw new IllegalArgumentException("unknown field type "+ids[i]);
					}
					// Reached only when every id resolved to a type.
					mCachedValue = types;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mCachedValue;
	}

	public void set(ProgramFieldType[] data) {
		mCachedValue = data;
		StringBuilder value = new StringBuilder();
		for(ProgramFieldType t : data){
			// A comma goes only between ids, so an empty array is stored as "", which get reads
			// back as an empty array.
			if(value.length()>0) value.append(',');
			value.append(t.getTypeId());
		}
		JalsaRo.getInstance().settings.setProperty(key, value.toString());
	}
}
