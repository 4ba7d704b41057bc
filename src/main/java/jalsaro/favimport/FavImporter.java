/*
 * Imports searches from TV-Browser's favorites plugin into a rule set and reaches that plugin only
 * through reflection. It gets the favorite array from the plugin's tree model. For each favorite
 * it writes the state with that favorite's own writeData into a byte buffer, then reads it back
 * with the matching local favorite type, which fills a new SearchRule and gives its condition
 * command. Favorites that fail or have an unknown class are counted, and a dialog reports the
 * shortfall.
 */
package jalsaro.favimport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;
import jalsaro.favwizard.core.ActorsFavorite;
import jalsaro.favwizard.core.AdvancedFavorite;
import jalsaro.favwizard.core.TitleFavorite;
import jalsaro.favwizard.core.TopicFavorite;

public class FavImporter {
	public static void doimport(RuleSet dest) {
		Class<?> favTreeModelClass;
		Class<?> favoriteClass;
		Method getInstanceMethod = null;
		Method getFavoriteArrMethod = null;
		Method writeData = null;
		Object favs[] = null;
		// Any missing class or method, or an unexpected return value, ends the import here with a
		// single dialog and adds nothing.
		try {
			favTreeModelClass = Class.forName("tvbrowser.extras.favoritesplugin.dlgs.FavoriteTreeModel");
			favoriteClass = Class.forName("tvbrowser.extras.favoritesplugin.core.Favorite");
			
			getInstanceMethod = favTreeModelClass.getMethod("getInstance");
			getFavoriteArrMethod = favTreeModelClass.getMethod("getFavoriteArr");
			
			writeData = favoriteClass.getMethod("writeData", ObjectOutputStream.class);
			Object favTreeModel = getInstanceMethod.invoke(null);
			
			if (favTreeModel == null || !favTreeModelClass.isInstance(favTreeModel))
				throw new Exception("invalid version of Favorite Plugin");
			
			Object favoriteArr = getFavoriteArrMethod.invoke(favTreeModel);
			// The array is cast to Object[]; a primitive array would throw inside this try and be
			// reported the same way.
			if (favoriteArr == null || !favoriteArr.getClass().isArray())
				throw new Exception("invalid version of Favorite Plugin");
			
			favs = (Object[]) favoriteArr;
			if (favs.length == 0) {
				JOptionPane.showMessageDialog(null, "there seems to be no searches defined in the favorite plugin");
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "It seems to be an different version of the Favorite Plugin.\n" +
					"No searches could be importet.");
			return;
		}
		
		// Counts favorites that could not be converted; each failure is isolated so the rest still
		// import.
		int faildcnt = 0;
		for (Object f : favs) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Created before reading because the reader fills its fields; it is added to dest only
			// after a successful read.
			SearchRule sr = new SearchRule("","");
			try {
				ObjectOutputStream oos = new ObjectOutputStream( baos );
				// The plugin favorite serializes itself, and the local type below reads the same
				// stream, so both must agree on the format.
				writeData.invoke(f, oos);
				oos.flush();
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				ObjectInputStream ois = new ObjectInputStream(bais);
	
				// The class is matched by exact name, so subclasses or renamed types fall through
				// to the unexpected-class failure.
				String clazz = f.getClass().getName();
				if (clazz.equals("tvbrowser.extras.favoritesplugin.core.ActorsFavorite")) {
					ActorsFavorite af = new ActorsFavorite();
					af.read(ois, sr);
					sr.setCommand(af.getCondition());
					dest.add(sr);
				}
				else if (clazz.equals("tvbrowser.extras.favoritesplugin.core.AdvancedFavorite")) {
					AdvancedFavorite af = new AdvancedFavorite();
					af.read(ois, sr);
					sr.setCommand(af.getCondition());
					dest.add(sr);
				}
				else if (clazz.equals("tvbrowser.extras.favoritesplugin.core.TitleFavorite")) {
					TitleFavorite af = new TitleFavorite();
					af.read(ois, sr);
					sr.setCommand(af.getCondition());
					dest.add(sr);
				}
				else if (clazz.equals("tvbrowser.extras.favoritesplugin.core.TopicFavorite")) {
					TopicFavorite af = new TopicFavorite();
					af.read(ois, sr);
					sr.setCommand(af.getCondition());
					dest.add(sr);
				}
				else {
					throw new Exception("unexpected Favorite class: "+clazz);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				faildcnt++;
			}
		}
		
		// When everything is imported, no dialog is shown; otherwise the message gives the
		// imported count out of the total, for example 3 of 5.
		if (faildcnt > 0) {
			if (favs.length - faildcnt > 0)
				JOptionPane.showMessageDialog(null, "There seems to be a problem.\nOnly "+(favs.length-faildcnt)+" of "+favs.length+" Searches could be imported.");
			else
				JOptionPane.showMessageDialog(null, "There seems to be a problem.\nNo Searches could be imported."); 
			
		}
	}
}
