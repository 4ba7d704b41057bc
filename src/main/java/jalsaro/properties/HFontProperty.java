/*
 * Font setting that reads a borrowed util.settings.FontProperty, taken from a static field of
 * hackclazz, while usedefaults is true, and its own FontProperty otherwise. Writes and edit go to
 * its own value only; a failed lookup falls back to a property on dummymanager.
 */
package jalsaro.properties;

import java.awt.Font;

public class HFontProperty extends HProperty<Font> {

	FontProperty val;
	util.settings.FontProperty hack;

	public HFontProperty(String key, Class<?> hackclazz, String hackfield, Font defaultval) {
		super(key);
		val = new FontProperty(key, defaultval);
		try {
			if(hackclazz!=null)hack=(util.settings.FontProperty)hackclazz.getField(hackfield).get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(hack==null)hack=new util.settings.FontProperty(dummymanager, key, defaultval);
	}

	@Override
	public Font get() {
		return usedefaults.get() ? hack.getFont() : val.get();
	}

	public Font edit() {
		return val.get();
	}

	@Override
	public void set(Font data) {
		val.set(data);
	}

	public Font getDefault() {
		return hack.getFont();
	}

}
