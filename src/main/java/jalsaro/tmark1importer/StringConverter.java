/*
 * Converts values of one type to and from strings, and builds span, array and collection forms on
 * top of that by splitting on or joining with a separator. Subclasses supply only the single-value
 * toType and toString. The final methods split input with String.split, pass each piece through
 * toType, and join output through toString. Parse failures come back as null, which the overloads
 * that take a default replace with that default. Shared converters for Boolean, Long, Double,
 * Byte, Integer, Short, URL and String are static fields, and several numeric classes add
 * overloads that box primitive arrays or spans and delegate to the generic code.
 */
package jalsaro.tmark1importer;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implementations of toType are expected to return null for unusable input, since the
 * default-taking overloads only substitute their default on null.
 */
public abstract class StringConverter<T> {
  
  /**
   * Passed to String.split as a regex, so "3-7" yields bounds 3 and 7, while a negative first
   * bound such as "-3-5" yields an empty first piece.
   */
  public static final String DefaultSpanSplitter="-";
  /**
   * One element per line when splitting or joining arrays and collections.
   */
  public static final String DefaultArraySplitter="\n";

  public abstract T toType(String value);
  
  public abstract String toString(T val);
  
  /**
   * The cast to T is unchecked, so a wrong type fails inside the subclass's typed toString. A
   * non-null value is then rendered with its own toString().
   */
  public String toString2(Object val) {
    try {
      return toString((T)val);
    } catch(ClassCastException cce) {
      if(val!=null) return val.toString();
      System.err.println(getClass()+".toString(T): "+cce);
      return "";
    }
  }
  
  /**
   * Two nulls are equal; a null is never equal to a non-null value.
   */
  boolean equals(T v1, T v2) {
    if(v1==null) 
      if(v2==null) return true;
      else return false;
    return v1.equals(v2);
  }
  
  
  /**
   * Arrays match only when both are null, or when they have the same length and each pair of
   * elements matches under equals(T, T).
   */
  boolean equals(T[] v1, T[] v2) {
    if(v1==null) 
      if(v2==null) return true;
      else return false;
    if(v2==null||v1.length!=v2.length) return false;
    for(int i=0;i<v1.length;i++)
      if(!equals(v1[i],v2[i])) return false;
    return true;
  }
  
  
  /**
   * Only a null result from toType is replaced, so a converter that never returns null (such as
   * BooleanMapper) never yields the default.
   */
  public final T toType(String value, T defaultval) {
    T result = toType(value);
    if (result == null)
      result = defaultval;
    return result;
  }
  
  public final Span<T> toSpan(String value, Span<T> defaultval) {
    return toSpan(value, defaultval, DefaultSpanSplitter);
  }
  
  /**
   * The first and last pieces become min and max, and any middle pieces are ignored. For example,
   * "1-2-3" gives the span 1 to 3, and "5" gives 5 to 5.
   */
  public final Span<T> toSpan(String value, Span<T> defaultval, String splitter) {
    if (value == null)
      return defaultval;
    String[]in=value.split(splitter);
    // String.split drops trailing empty strings, so input made only of separators, such as "-",
    // gives an empty array and the default.
    if(in==null||in.length==0) return defaultval;
    return new Span.DefaultSpan<T>(toType(in[0]),toType(in[in.length-1]));
  }
  
  public final String toString(Span<T> val) {
    return toString(val,DefaultSpanSplitter);
  }


  public final String toString(Span<T> val, String splitter) {
    if (val != null) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(toString(val.min()));
      buffer.append(splitter);
      buffer.append(toString(val.max()));
      return buffer.toString();
    }
    return null;
  }
  
  public final T[] toArray(String value, T[] defaultval) {
    return toArray(value, defaultval, DefaultArraySplitter);
  }
  
  /**
   * A null string returns defaultval unchanged. Otherwise each piece becomes one element, and a
   * piece that fails to parse becomes a null element.
   */
  public final T[] toArray(String string, T[] defaultval, String splitter) {
    if (string == null) return defaultval;
    String[]in=string.split(splitter);
    if(in==null) return defaultval;
    Object[]out;
    // The default's component type fixes the runtime array type. With a null default the
    // converter's type argument does.
    if(defaultval==null)
      out = (Object[])Array.newInstance((Class<?>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0],in.length);
    else
      out=(Object[])Array.newInstance(defaultval.getClass().getComponentType(),in.length);
    for(int i=0;i<in.length;i++)
      out[i]=toType(in[i]);
    @SuppressWarnings("unchecked")
    T[] result = (T[])out;
    return result;
  }

  public final Collection<T> toCollection(String value, Collection<T> defaultval) {
    return toCollection(value, defaultval, DefaultArraySplitter);
  }
  
  /**
   * Always builds a new Vector, so the default is returned only for a null string. For example,
   * "1\n2" gives [1, 2] with IntMapper.
   */
  public final Collection<T> toCollection(String string, Collection<T> defaultval, String splitter) {
    if (string == null) return defaultval;
    String[]in=string.split(splitter);
    if(in==null) return defaultval;
    Vector<T>out = new Vector<T>();
    for(int i=0;i<in.length;i++)
      out.add(toType(in[i]));
    return out;
  }

  
  public final String toString(T[] val) {
    return toString(val,DefaultArraySplitter);
  }
  
  /**
   * Null and empty arrays both give null rather than "". The splitter goes between elements only,
   * so {1,2,3} gives "1\n2\n3".
   */
  public final String toString(T[] val, String splitter) {
    if (val != null && val.length > 0) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < val.length - 1; i++) {
        buffer.append(toString(val[i]));
        buffer.append(splitter);
      }
      buffer.append(toString(val[val.length - 1]));
      return buffer.toString();
    }
    return null;
  }
  
  public final String toString(Collection<T> c) {
    return toString(c,DefaultArraySplitter);
  }
  
  /**
   * A collection whose size() throws is treated as empty, and null or empty collections give null.
   * Elements are joined in iterator order.
   */
  public final String toString(Collection<T> c, String splitter) {
    int size=0;
    try {
      if(c!=null) size=c.size();
    } catch(RuntimeException re) {
      System.err.println("Scheiß Collection");
    }
    if (size <= 0) return null;
    StringBuffer buffer = new StringBuffer();
    Iterator<T>it=c.iterator();
    buffer.append(toString(it.next()));
    while(it.hasNext()) {
      buffer.append(splitter);
      buffer.append(toString(it.next()));
    }
    return buffer.toString();
  }
  
  public final boolean equalString(String string, T val) {
    return equals(toType(string),val);
  }

  /**
   * Comparing the result with the default by identity detects a null input string, which then
   * never matches. The generic toArray builds an Object-typed array here because the default's
   * component type is Object.
   */
  @SuppressWarnings("unchecked")
  public final boolean equalString(String string, T [] val) {
    final T[] defaultval = (T[])new Object[0];
    final T[]curval = toArray(string, defaultval);    
    if(curval==defaultval) return false;
    return equals(curval,val);
  }
  
  /**
   * A null string gives false. Otherwise equality follows Vector.equals, which matches only a List
   * holding equal elements in the same order.
   */
  public final boolean equalString(String string, Collection<T> val) {
    final Vector<T> defaultval = new Vector<T>();
    final Collection<T>curval = toCollection(string, defaultval);
    if(curval==defaultval) return false;
    if(curval==val||(curval!=null&&curval.equals(val))) return true;
    return false;
  }


  
  public static final StringConverter<Boolean>BooleanMapper=new StringConverter<Boolean>() {
    @Override
    public Boolean toType(String str) {
      // Any input other than "true" (ignoring case and surrounding whitespace) gives FALSE,
      // including null, so this never returns null.
      return (str!=null&&str.trim().equalsIgnoreCase("true"))?Boolean.TRUE:Boolean.FALSE;
    }

    @Override
    public String toString(Boolean val) {
      // Needs a non-null value, because it unboxes through booleanValue().
      return val.booleanValue()?"true":"false";
    }
  };
  
  public static final StringConverter<Long>LongMapper=new StringConverter<Long>() {
    @Override
    public Long toType(String str) {
      try {
        // Long.parseLong throws NumberFormatException for null as well as for malformed text, so
        // both give null.
        return Long.parseLong(str);
      } catch (NumberFormatException nfe) {
        return null;
      }
    }

    @Override
    public String toString(Long val) {
      return  Long.toString(val);
    }
  };
  
  /**
   * Adds double[] and Span.Double overloads that box their input, call the generic methods, and
   * unbox the result.
   */
  public static class DoubleMapperClass extends StringConverter<Double>{
    @Override
    public Double toType(String str) {
      // The null check is needed because Double.parseDouble throws NullPointerException rather
      // than NumberFormatException for null.
      if (str == null)
        return null;
      try {
        return Double.parseDouble(str);
      } catch (NumberFormatException nfe) {
        return null;
      }
    }

    @Override
    public String toString(Double val) {
      return  Double.toString(val);
    }
    
    
    /**
     * Null elements, which come from unparsable pieces, become 0. For example, "1\nx\n3" unboxes
     * to {1.0, 0.0, 3.0}.
     */
    private double[] Obj2Prim(Double[]src) {
      if(src==null) return null;
      double[]result=new double[src.length];
      for(int i=0;i<src.length;i++) result[i]=src[i]!=null?src[i]:0;
      return result;
    }

    private Double[] Prim2Obj(double[]src) {
      if(src==null) return null;
      Double[]result=new Double[src.length];
      for(int i=0;i<src.length;i++) result[i]=src[i];
      return result;
    }

    /**
     * Builds a Span.Double from the generic span that the parent's toSpan returns.
     */
    private Span.Double Obj2PrimSpan(Span<Double>src) {
      return src==null?null:new Span.Double(src);
    }

    private Span<Double> Prim2ObjSpan(Span.Double src) {
      return src;
    }

    final boolean equals(double[] v1, double[] v2) {
      return equals(Prim2Obj(v1),Prim2Obj(v2));
    }
    /**
     * The default round-trips through boxing, so a null string returns a new array with the
     * default's values, not the same instance.
     */
    public final double[] toArray(String value, double[] defaultval) {
      return Obj2Prim(toArray(value,Prim2Obj(defaultval)));
    }
    public final String toString(double[] val) {
      return toString(Prim2Obj(val));
    }
    public final String toString(double[] val, String splitter) {
      return toString(Prim2Obj(val),splitter);
    }
    public final boolean equalString(String string, double[] val) {
      return equalString(string,Prim2Obj(val));
    }
    
    public final Span.Double toSpan(String value, Span.Double defaultval) {
      return Obj2PrimSpan(toSpan(value,Prim2ObjSpan(defaultval)));
    }
    public final Span.Double toSpan(String value, Span.Double defaultval, String splitter) {
      return Obj2PrimSpan(toSpan(value,Prim2ObjSpan(defaultval),splitter));
    }
    public final String toString(Span.Double val) {
      return toString(Prim2ObjSpan(val));
    }
    public final String toString(Span.Double val, String splitter) {
      return toString(Prim2ObjSpan(val),splitter);
    }
  };
  public static DoubleMapperClass DoubleMapper=new DoubleMapperClass();
  
  public static final StringConverter<Byte>ByteMapper=new StringConverter<Byte>() {
    @Override
    public Byte toType(String str) {
      try {
        // Values outside the byte range, such as "200", throw NumberFormatException and give null.
        return Byte.parseByte(str);
      } catch (NumberFormatException nfe) {
        return null;
      }
    }

    @Override
    public String toString(Byte val) {
      return  Byte.toString(val);
    }
  };
  
  /**
   * Mirrors DoubleMapperClass for int; its box and unbox helpers are public static so they can be
   * reused without an instance.
   */
  public static class IntMapperClass extends StringConverter<Integer>{
    @Override
    public Integer toType(String str) {
      try {
        return Integer.parseInt(str);
      } catch (NumberFormatException nfe) {
        return null;
      }
    }

    @Override
    public String toString(Integer val) {
      // Null is rendered as an empty string instead of throwing.
      return val!=null?Integer.toString(val):"";
    }
    
    public static int[] Obj2Prim(Integer[]src) {
      if(src==null) return null;
      int[]result=new int[src.length];
      for(int i=0;i<src.length;i++) result[i]=src[i]!=null?src[i]:0;
      return result;
    }

    public static Integer[] Prim2Obj(int[]src) {
      if(src==null) return null;
      Integer[]result=new Integer[src.length];
      for(int i=0;i<src.length;i++) result[i]=src[i];
      return result;
    }

    private Span.Int Obj2PrimSpan(Span<Integer>src) {
      return src==null?null:new Span.Int(src);
    }

    private Span<Integer> Prim2ObjSpan(Span.Int src) {
      return src;
    }

    final boolean equals(int[] v1, int[] v2) {
      return equals(Prim2Obj(v1),Prim2Obj(v2));
    }
    public final int[] toArray(String value, int[] defaultval) {
      return Obj2Prim(toArray(value,Prim2Obj(defaultval)));
    }
    public final String toString(int[] val) {
      return toString(Prim2Obj(val));
    }
    public final String toString(int[] val, String splitter) {
      return toString(Prim2Obj(val),splitter);
    }
    public final boolean equalString(String string, int[] val) {
      return equalString(string,Prim2Obj(val));
    }
    
    
    public final Span.Int toSpan(String value, Span.Int defaultval) {
      return Obj2PrimSpan(toSpan(value,Prim2ObjSpan(defaultval)));
    }
    public final Span.Int toSpan(String value, Span.Int defaultval, String splitter) {
      return Obj2PrimSpan(toSpan(value,Prim2ObjSpan(defaultval),splitter));
    }
    public final String toString(Span.Int val) {
      return toString(Prim2ObjSpan(val));
    }
    public final String toString(Span.Int val, String splitter) {
      return toString(Prim2ObjSpan(val),splitter);
    }
  };
  public static final IntMapperClass IntMapper=new IntMapperClass();
  
  /**
   * Same long[] and Span.Long overloads as the other numeric classes, but no static instance is
   * declared here; the LongMapper field uses a separate anonymous converter.
   */
  public static class LongMapperClass extends StringConverter<Long>{
    @Override
    public Long toType(String str) {
      try {
        return Long.parseLong(str);
      } catch (NumberFormatException nfe) {
        return null;
      }
    }

    @Override
    public String toString(Long val) {
      return  Long.toString(val);
    }
    
    
    private long[] Obj2Prim(Long[]src) {
      if(src==null) return null;
      long[]result=new long[src.length];
      for(int i=0;i<src.length;i++) result[i]=src[i]!=null?src[i]:0;
      return result;
    }

    private Long[] Prim2Obj(long[]src) {
      if(src==null) return null;
      Long[]result=new Long[src.length];
      for(int i=0;i<src.length;i++) result[i]=src[i];
      return result;
    }

    private Span.Long Obj2PrimSpan(Span<Long>src) {
      return src==null?null:new Span.Long(src);
    }

    private Span<Long> Prim2ObjSpan(Span.Long src) {
      return src;
    }

    final boolean equals(long[] v1, long[] v2) {
      return equals(Prim2Obj(v1),Prim2Obj(v2));
    }
    public final long[] toArray(String value, long[] defaultval) {
      return Obj2Prim(toArray(value,Prim2Obj(defaultval)));
    }
    public final String toString(long[] val) {
      return toString(Prim2Obj(val));
    }
    public final String toString(long[] val, String splitter) {
      return toString(Prim2Obj(val),splitter);
    }
    public final boolean equalString(String string, long[] val) {
      return equalString(string,Prim2Obj(val));
    }
    
    public final Span.Long toSpan(String value, Span.Long defaultval) {
      return Obj2PrimSpan(toSpan(value,Prim2ObjSpan(defaultval)));
    }
    
    public final Span.Long toSpan(String value, Span.Long defaultval, String splitter) {
      return Obj2PrimSpan(toSpan(value,Prim2ObjSpan(defaultval),splitter));
    }
    
    public final String toString(Span.Long val) {
      return toString(Prim2ObjSpan(val));
    }
    public final String toString(Span.Long val, String splitter) {
      return toString(Prim2ObjSpan(val),splitter);
    }
  };
  
  /**
   * Offers short[] overloads only, without span variants.
   */
  public static class ShortMapperClass extends StringConverter<Short>{
    @Override
    public Short toType(String str) {
      try {
        return Short.parseShort(str);
      } catch (NumberFormatException nfe) {
        return null;
      }
    }

    @Override
    public String toString(Short val) {
      return  Short.toString(val);
    }
    
    
    private short[] Obj2Prim(Short[]src) {
      if(src==null) return null;
      short[]result=new short[src.length];
      for(int i=0;i<src.length;i++) result[i]=src[i]!=null?src[i]:0;
      return result;
    }

    private Short[] Prim2Obj(short[]src) {
      if(src==null) return null;
      Short[]result=new Short[src.length];
      for(int i=0;i<src.length;i++) result[i]=src[i];
      return result;
    }

    final boolean equals(short[] v1, short[] v2) {
      return equals(Prim2Obj(v1),Prim2Obj(v2));
    }
    public final short[] toArray(String value, short[] defaultval) {
      return Obj2Prim(toArray(value,Prim2Obj(defaultval)));
    }
    public final String toString(short[] val) {
      return toString(Prim2Obj(val));
    }
    public final String toString(short[] val, String splitter) {
      return toString(Prim2Obj(val),splitter);
    }
    public final boolean equalString(String string, short[] val) {
      return equalString(string,Prim2Obj(val));
    }
    
  };
  public static final ShortMapperClass ShortMapper=new ShortMapperClass();

  
  public static final StringConverter<URL> UrlMapper = new StringConverter<URL>() {
    @Override
    public URL toType(String str) {
      if(str==null) return null;
      // Surrounding whitespace is stripped before parsing.
      str=str.trim();
      // Null, blank input and malformed URLs give null.
      if(str.length()>0)
        try {
          return new URL(str);
        } catch (MalformedURLException e) {
        }
      return null;
    }

    @Override
    public String toString(URL val) {
      // Needs a non-null URL.
      return val.toString();
    }
  };
  
  /**
   * Identity conversion in both directions, so array and collection splitting apply to plain text.
   */
  public static final StringConverter<String> StringMapper = new StringConverter<String>() {
    @Override
    public String toType(String str) {
      return  str;
    }

    @Override
    public String toString(String val) {
      return val;
    }
  };

}
