/*
 * Reads and writes a Font setting. It is kept in the host settings as name,style,size and cached
 * after the first get, so later gets and sets use the cached value.
 */
package jalsaro.properties;

import java.awt.Font;

import jalsaro.JalsaRo;

public class FontProperty extends BaseProperty<Font> {

	public FontProperty(String key, Font defaultval) {
		super(key, defaultval);
	}

	public Font get() {
		if(mCachedValue==null){
			String asString = JalsaRo.getInstance().settings.getProperty(key);
			mCachedValue = defaultvalue;
			if(asString!=null){
				// The stored form is name,style,size, e.g. "Dialog,1,12"; the name may contain commas.
				try {
					int sizePos = asString.lastIndexOf(',');
					// For "Dialog,1,12", sizePos is 8 and stylePos is 6, so the style is 1, the
					// size is 12 and the name is "Dialog".
					int stylePos = asString.lastIndexOf(',', sizePos-1);
					int style = Integer.parseInt(asString.substring(stylePos+1, sizePos));
					int size = Integer.parseInt(asString.substring(sizePos+1));
					// A missing or empty name (stylePos -1 or 0), a size of zero or less, or style
					// bits other than bold and italic keep the default.
					if(stylePos>0 && size>0 && (style & ~(Font.BOLD|Font.ITALIC))==0)
						mCachedValue = new Font(asString.substring(0, stylePos), style, size);
				} catch (Exception e) {
					// On a parse error the default stays cached, so the stored text is not read
					// again until set replaces it.
					e.printStackTrace();
				}
			}
		}
		return mCachedValue;
	}

	public void set(Font font) {
		mCachedValue = font;
		JalsaRo.getInstance().settings.setProperty(key, font.getName()+","+font.getStyle()+","+font.getSize());
	}
}
