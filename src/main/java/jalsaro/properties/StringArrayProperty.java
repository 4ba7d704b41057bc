package jalsaro.properties;

import java.util.Vector;

import jalsaro.JalsaRo;

public class StringArrayProperty extends BaseProperty<String[]> {

	public StringArrayProperty(String key, String[] defaultval) {
		super(key, defaultval);
	}

	/**
	 * The stored form is the count followed by each entry, all separated by commas; a comma or
	 * backslash inside an entry is escaped with a backslash. For example {"a","b,c"} is stored as
	 * "2,a,b\,c" and the empty array as "0".
	 */
	public String[] get() {
		if(mCachedValue==null){
			String asString = JalsaRo.getInstance().settings.getProperty(key);
			mCachedValue = defaultvalue;
			if(asString!=null){
				Vector<String> parts = new Vector<String>();
				StringBuilder cur = new StringBuilder();
				for(int i=0; i<asString.length(); i++){
					char c = asString.charAt(i);
					if(c=='\\' && i+1<asString.length())
						cur.append(asString.charAt(++i));
					else if(c==','){
						parts.add(cur.toString());
						cur.setLength(0);
					} else
						cur.append(c);
				}
				parts.add(cur.toString());
				try {
					if(Integer.parseInt(parts.get(0))==parts.size()-1)
						mCachedValue = parts.subList(1, parts.size()).toArray(new String[parts.size()-1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return mCachedValue;
	}

	public void set(String[] data) {
		mCachedValue = data;
		StringBuilder value = new StringBuilder(Integer.toString(data.length));
		for(String s : data)
			value.append(',').append(s.replace("\\", "\\\\").replace(",", "\\,"));
		JalsaRo.getInstance().settings.setProperty(key, value.toString());
	}
}
