package jalsaro.favwizard.core;

import devplugin.Channel;

import java.util.Iterator;
import java.util.Vector;

import jalsaro.parser.LiteralDecoder;

/**
 * Class for creating condition strings for tmark2 from the constants used in tmark2
 *
 */
public class ConditionEncoder {
  /**
   * encodes a literal for tmark2
   * @param base: a literal
   * @return the encoded literal
   */
  private static String encode(Object base) {
    if (base==null) {
      return "";
    } else if (base instanceof String) {
      // Strings and channel names are masked and quoted, while times and field types are written
      // bare so they are read as literals and names.
      return "\"" + LiteralDecoder.maskString((String) base) + "\"";
    } else if (base instanceof LiteralDecoder.Time) {
      return ((LiteralDecoder.Time)base).toString();
    } else if (base instanceof LiteralDecoder.FieldType) {
      return ((LiteralDecoder.FieldType)base).getName();
    } else if (base instanceof Channel) {
      return "\"" + LiteralDecoder.maskString(((Channel)base).getName()) + "\"";
    } else {
      // Any other object is quoted through its toString().
      return "\"" + LiteralDecoder.maskString(base.toString()) + "\"";
    }
  }
  
  /**
   * Creates a list condition: the encoded key, the operator and the
   * encoded values separated by "|".
   * @param op the operator code
   * @param key the field key
   * @param values the list with condition values
   * @return the condition string for this list
   */
  public static String getOrListCondition(int op, Object key, Object[] values) {
    return getOrListCondition(op, new Object[]{key}, values);
  }
  
  
  /**
   * Creates a list condition with a single value.
   * @param op the operator code
   * @param key the field key
   * @param values the condition value
   * @return the condition string for this list
   */
  public static String getOrListCondition(int op, Object key, Object values) {
    // A null value here gives an empty string, because no values remain.
    return getOrListCondition(op, new Object[]{key}, new Object[]{values});
  }
  
  /**
   * Creates a list condition: the encoded keys separated by "|", the operator
   * and the encoded values separated by "|".
   * @param op the operator code
   * @param keys the key list
   * @param values the list with condition values
   * @return the condition string for this list, or an empty string if keys or values are missing
   */
  public static String getOrListCondition(int op, Object[] keys, Object[] values) {
    Vector<String> keyTMark2 = new Vector<String>();
    Vector<String> valTMark2 = new Vector<String>();

    for(Object key : keys) {
      if(key!=null) {
        keyTMark2.add(encode(key));
      }
    }
    
    for(Object val : values) {
      if(val!=null) {
        valTMark2.add(encode(val));
      }
    }

    
    
    // Null keys and values were dropped above, so if either side ends up empty no half-built
    // condition is returned, only "".
    if (keyTMark2.size()>0 && valTMark2.size()>0)
    {
      StringBuilder buff = new StringBuilder();
      // The first entry is taken out so the loop can put "|" before each remaining one without a
      // leading separator. For example, keys {"a","b"}, value {"x"} and op 1 give "a"|"b" == "x",
      // each part quoted.
      buff.append(keyTMark2.remove(0));
      
      for (String condval : keyTMark2) {
        buff.append("|");
        buff.append(condval);
      }
      
      switch (op) {
        case 1 : buff.append(" == "); break;
        case 4 : buff.append(" = "); break;
        case 3 : buff.append(" sndlike "); break;
        case 5 : buff.append(" < "); break;
        case 7 : buff.append(" > "); break;
        case 6 : buff.append(" <= "); break;
        case 8 : buff.append(" >= "); break;
        // Any code not listed, such as 0 or 2, encodes as contains.
        default : buff.append(" contains "); break;
        
      }//switch
      
      buff.append(valTMark2.remove(0));
      for (String condval : valTMark2) {
        buff.append("|");
        buff.append(condval);
      }
      
      return buff.toString();
    }
    
    return "";
  }
  
  /**
   * returns a method String
   * @param method the method
   * @param param the parameter
   * @return the method String built with method and parameter.
   */
  public static String getMethod(LiteralDecoder.MethodType method, Object param) {
    return getMethod(method, new Object[]{param});
  }
  
  /**
   * returns a method String
   * @param method the method
   * @param params the list of parameters
   * @return the method String built with method and parameter.
   */
  public static String getMethod(LiteralDecoder.MethodType method,Object[] params) {
    StringBuilder buff = new StringBuilder();
    
    // The spaces on both sides let the result be joined directly to other condition text.
    buff.append(" ");
    buff.append(method.getName());
    buff.append("(");
    

    // Null or empty params give a call with no arguments, such as " name() ".
    if ((params!=null && params.length>0))
    {
      Vector<String> tmp = new Vector<String>();
      for(Object param : params) {
        if(param!=null) {
          tmp.add(encode(param));
        }
      }
      if (!tmp.isEmpty()) {
        buff.append(tmp.remove(0));
      }
      
      for(String param : tmp) {
        buff.append(",");
        buff.append(param);
      }
    }
    
    buff.append(") ");

    return buff.toString();
  }

 
}
