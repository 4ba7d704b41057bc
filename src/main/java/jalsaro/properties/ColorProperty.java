/*
 * Color setting stored as a nine-character "#RRGGBBAA" string of hex pairs, parsed on first read
 * and then served from the cache.
 */
package jalsaro.properties;

import java.awt.Color;

import jalsaro.JalsaRo;

public class ColorProperty extends BaseProperty<Color>{

	public ColorProperty(String key, Color defaultval) {
		super(key,defaultval);
	}

	public Color get() {
		if(mCachedValue==null){
			String asString = JalsaRo.getInstance().settings.getProperty(key);
			if(asString==null)
				mCachedValue = defaultvalue;
			else{
				try {
					// For example "#FF000080" gives red 255, green 0, blue 0 and alpha 128. Any
					// other length, a missing '#' or a bad hex digit yields the default.
					if(asString.length()==9 && asString.startsWith("#")){
						int red = Integer.parseInt(asString.substring(1, 3), 16);
						int green = Integer.parseInt(asString.substring(3, 5), 16);
						int blue = Integer.parseInt(asString.substring(5, 7), 16);
						int alpha = Integer.parseInt(asString.substring(7, 9), 16);
						mCachedValue = new Color(red, green, blue, alpha);
					}else
						mCachedValue = defaultvalue;
				} catch (Exception e) {
					e.printStackTrace();
					mCachedValue = defaultvalue;
				}
			}
		}
		return mCachedValue;		
	}

	/**
	 * Updates the cache first, then writes lowercase hex pairs, e.g. alpha 10 becomes "0a" after
	 * padding.
	 */
	public void set(Color color) {
		mCachedValue=color;
		String value="#";
		value+=addZero(Integer.toString(color.getRed(),16),2);
		value+=addZero(Integer.toString(color.getGreen(),16),2);
		value+=addZero(Integer.toString(color.getBlue(),16),2);
		value+=addZero(Integer.toString(color.getAlpha(),16),2);
		JalsaRo.getInstance().settings.setProperty(key, value);
	}

	private String addZero(String str, int len) {
		while(str.length()<len)str="0"+str;
		return str;
	}
}
