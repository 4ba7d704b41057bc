/*
 * Sends a visitor to the visit overload whose parameter type equals the node's runtime class,
 * found by reflection and cached by visitor class and node class. The two entry points work the
 * same way: one for visitors that take an extra data argument and pass it through, one for
 * visitors without it.
 */
package jalsaro.parser;

import java.lang.reflect.Method;
import java.util.HashMap;

import jalsaro.JalsaRo;
import jalsaro.parser.Parser.Ast;
import jalsaro.parser.Parser.ResultArgumentVisitor;
import jalsaro.parser.Parser.ResultVisitor;

public class VisitorCaller {
    // cached visit methods, keyed by visitor class and then by AST node class
    private static HashMap<Class, HashMap<Class, Method>> rv_map = new HashMap<Class, HashMap<Class, Method>>();
    private static HashMap<Class, HashMap<Class, Method>> rav_map = new HashMap<Class, HashMap<Class, Method>>();
    public static Object visit(ResultArgumentVisitor visitor, Ast ast, Object data) {
        Class astclass = ast.getClass();
        Class visitorclass = visitor.getClass();
        try {
            HashMap<Class, Method> map = rav_map.get(visitorclass);
            if (map==null) {
                map = new HashMap<Class, Method>();
                rav_map.put(visitorclass, map);
            }    
            Method m = map.get(astclass);
            if (m==null) {
                // getMethod needs an exact public match, so a node class that has only a
                // superclass overload is not found; a method is cached only after the lookup
                // succeeds.
                m = visitorclass.getMethod("visit", astclass, Object.class);
                map.put(astclass, m);
            }
            return m.invoke(visitor, ast, data);
        }
        catch (Throwable e) {
            JalsaRo.foundABug(e);
            return null;
        }    
    }
    public static Object visit(ResultVisitor visitor, Ast ast) {
        Class astclass = ast.getClass();
        Class visitorclass = visitor.getClass();
        try {
            HashMap<Class, Method> map = rv_map.get(visitorclass);
            if (map==null) {
                map = new HashMap<Class, Method>();
                rv_map.put(visitorclass, map);
            }    
            Method m = map.get(astclass);
            if (m==null) {
                m = visitorclass.getMethod("visit", astclass);
                map.put(astclass, m);
            }
            return m.invoke(visitor, ast);
        }
        catch (Throwable e) {
            JalsaRo.foundABug(e);
            return null;
        }    
    }
}
