/*
 * Color setting that, while usedefaults is true, reads a borrowed util.settings.ColorProperty, and
 * otherwise reads its own ColorProperty under the same key. set and edit touch only its own value.
 * If no borrowed property is found, one is built on dummymanager with the default.
 */
package jalsaro.properties;

import java.awt.Color;

import jalsaro.JalsaRo;

public class HColorProperty extends HProperty<Color> {

	ColorProperty val;
	util.settings.ColorProperty hack;

	public HColorProperty(String key, Class<?> hackclazz, String hackfield, Color defaultval) {
		this(key, hackclazz, new String[]{hackfield},defaultval);
	}
	
	public HColorProperty(String key, Class<?> hackclazz, String[] hackfield, Color defaultval) {
		super(key);
		val = new ColorProperty(key, defaultval);
		// Field names are tried in order and the first non-null one wins. With {"a","b"} and no
		// field a, a warning is logged for a and b is used.
		for(String f : hackfield)
		{
			try {
				if(hackclazz!=null)hack=(util.settings.ColorProperty)hackclazz.getField(f).get(null);
			} catch (Exception e) {
				JalsaRo.mLog.warning("HProperty: "+f+" not found");
			}
			if(hack!=null)break;
		}
		if(hack==null)hack=new util.settings.ColorProperty(dummymanager, key, defaultval);
	}

	@Override
	public Color get() {
		return usedefaults.get() ? hack.getColor() : val.get();
	}

	public Color edit() {
		return val.get();
	}

	@Override
	public void set(Color data) {
		val.set(data);
	}

	public Color getDefault() {
		return hack.getColor();
	}
}
