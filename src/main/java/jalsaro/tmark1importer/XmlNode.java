/*
 * Keeps an in-memory XML tree and reads and writes it as XML; each node holds string attributes,
 * an ordered list of child nodes and text strings, a parent link, a change flag and listeners.
 * Subclasses register tag-to-class mappings with TagMapper, and a SAX handler uses them on import
 * to create the mapped class for each tag. Each node's uid attribute is recorded in a shared
 * XmlEnvironment, and xmlImport then runs on every parsed node, children before parents. On export
 * each node first gets its xmlExport hook and has its cached references written back as uid
 * attributes, then an iterative pass writes indented ISO-8859-1 text. Most mutating methods
 * synchronize on a per-tree lock object, fire listener events and mark the node and its ancestors
 * changed.
 */
package jalsaro.tmark1importer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlNode implements IXmlNode
{
	
	
	


	/**
	 * Selects the children of a node that are instances of valueClass, keeping child order. get
	 * and getVector read them. replace drops every matching child and then appends the given
	 * content.
	 */
	public static class ChildrenFilter<FILTERCLASS extends XmlNode> {

		Class valueClass=null;
		
		@SuppressWarnings("unchecked")
		public ChildrenFilter(Class valueClass) {
			this.valueClass = valueClass;
		}

		@SuppressWarnings("unchecked")
		public FILTERCLASS[] get(XmlNode src) {
			Vector<FILTERCLASS> tmp = getVector(src);
			// Array.newInstance builds an array whose runtime component type is valueClass, so the
			// cast to FILTERCLASS[] holds at run time. toArray fills an array of exactly the right
			// size in place. With no matches, a zero-length array of the same type is returned
			// instead.
			return (tmp.size()>0)?((FILTERCLASS[]) tmp.toArray( (XmlNode[]) Array.newInstance(valueClass, tmp.size()))):(FILTERCLASS[]) Array.newInstance(valueClass, 0);
		}

		@SuppressWarnings("unchecked")
		public Vector<FILTERCLASS> getVector(XmlNode src) {
			Vector<FILTERCLASS> tmp=new Vector<FILTERCLASS>();
			for (Enumeration<Object> children = src.xmlGetChildElements(); children.hasMoreElements();) {
				Object o = children.nextElement();
				if (valueClass.isInstance(o)) tmp.add((FILTERCLASS)o);
			}
			return tmp;
		}
		
		/**
		 * Matches are first gathered into a separate vector and only then removed. Removing while
		 * enumerating the live child vector would shift later elements under the enumeration.
		 * xmlRemoveChildren casts each element to XmlNode, so valueClass must be an XmlNode type
		 * here.
		 */
		public void cleanup(XmlNode src) {
			Vector<Object> tmp = new Vector<Object>();
			for (Enumeration<Object> children = src.xmlGetChildElements(); children.hasMoreElements();) {
				Object o = children.nextElement();
				if (valueClass.isInstance(o)) tmp.add( o);
			}
			src.xmlRemoveChildren(tmp.elements());			
		}

		public void replace(XmlNode src,Vector<FILTERCLASS> content) {
			cleanup(src);
			// The content is copied into a Vector<Object> for the raw-Collection overload of
			// xmlAddAllChildren. That method casts every element to XmlNode and skips any that are
			// already children.
			Vector<Object> tmp=new Vector<Object>(content);
			src.xmlAddAllChildren(tmp);
		}

		public void replace(XmlNode src,FILTERCLASS[] content) {
			cleanup(src);
			src.xmlAddAllChildren(content);
		}
	}
	
	
	/**
	 * Called from endElement while parsing is still going on, so every uid in the document is in
	 * the environment before any xmlImport runs. As a result, references to nodes that appear
	 * later in the document can still be resolved.
	 */
	private void xmlPreImport(XmlEnvironment env)
	{
		env.register(this);
	}
	/**
	 * Base import hook; overrides must call it through super. Removing the node from
	 * pendingImports is how xmlImportStream finds overrides that skipped super. Setting importEnv
	 * here enables lazy reference resolution in xmlGetRef and xmlGetRefArray.
	 */
	public void xmlImport(XmlEnvironment env)
	{
		importEnv = env;
		lockObj = env.lockobj;				
		env.pendingImports.remove(this);	
	}

	/** don't use xmlImport(XmlEnvironment env, Object lockobj), use xmlImport(XmlEnvironment env) */
	public void xmlImport(XmlEnvironment env, Object lockobj)
	{
		throw new RuntimeException("dont use xmlImport(XmlEnvironment env,Object lockobj)");
	}

	/**  dont use xmlImport(), use xmlImport(XmlEnvironment env) */
	public void xmlImport(Object lockobj)
	{
		throw new RuntimeException("dont use xmlImport(Object o)");
	}
	/**
	 * Base export hook, called on each node before any text is written. Removing the node from
	 * pendingExports lets xmlExport report overrides that did not call super.
	 */
	public void xmlExport(XmlEnvironment env)
	{
		env.pendingExports.remove(this);
	}

	/**  dont use xmlExport(), use xmlExport(XmlEnvironment env) */
	public void xmlExport()
	{
		throw new RuntimeException("dont use xmlExport()");
	}

	/**
	 * When false, text between this node's tags is dropped on import and never written on export.
	 * The flag also chooses whether newlines and indentation are written around the node's
	 * content.
	 */
	public boolean allowCharacterContent()
	{
		return false;
	}
	
	/**
	 * Used as the tag name only for a node without a parent, that is the root of an export. Child
	 * tag names come from the parent's TagMapper registry.
	 */
	public String getDefaultXmlName()
	{
		return getClass().getName();
	}
	
	/**
	 * Marks this node and then each ancestor in turn. The recursion stops at the first node that
	 * is already flagged.
	 */
	public void xmlSetChanged()
	{
		if (!xml_changed)
		{
			xml_changed=true;
			if (xml_parent!=null) xml_parent.xmlSetChanged();
		}
	}
	
	/**
	 * Two-way mapping between child tag names and child classes, owned by the node class that
	 * declared the mappings.
	 */
	protected static class ClassToMapper
	{
		HashMap<Class<?>,String> classToTag = new HashMap<Class<?>,String>();
		HashMap<String, Class<?>> tagToClass = new HashMap<String,Class<?>>(); 					
	}

	/**
	 * Static registry keyed by the declaring node class and shared by all instances.
	 * getTagForClass and getClassForTag walk the superclass chain of a node's class through it.
	 */
	static HashMap<Class<?>,ClassToMapper> classToMapper = new HashMap<Class<?>,ClassToMapper>();

	/**
	 * Constructing a TagMapper registers the mapping as a side effect. A null tag stores a default
	 * class that getClassForTag returns for unknown tags. Registering the same tag or class again
	 * for the same declaring class overwrites the earlier entry.
	 */
	public static class TagMapper
	{
		String tag;
		Class<?> clazz;
		public TagMapper(Class<?> xmlnodeclass,String tag,Class<?> clazz)
		{
			this.tag=tag;
			this.clazz=clazz;
			ClassToMapper ctm = classToMapper.get(xmlnodeclass);
			if (ctm==null)
			{
				ctm=new ClassToMapper();
				classToMapper.put(xmlnodeclass,ctm);
			}
			
			ctm.classToTag.put(clazz, tag);		
			ctm.tagToClass.put(tag,clazz);
		}
	}
	/**
	 * Walks from the runtime class up through its superclasses, and the first registry that maps
	 * the exact child class wins. A subclass can therefore override the tag its ancestor declared.
	 * Superclasses of the child class itself are tried by xmlGetName, not here.
	 */
	private final String getTagForClass(Class<?> clazz)
	{
		Class<?> xmlnodeclass=getClass();
		for (;xmlnodeclass!=null;xmlnodeclass = xmlnodeclass.getSuperclass())
		{
			ClassToMapper ctm = classToMapper.get(xmlnodeclass);
			if (ctm!=null)
			{
				String result = ctm.classToTag.get(clazz);
				if (result!=null) return result;
			}
		}
		return null;
		
	}
	/**
	 * Same walk as getTagForClass. While walking, it remembers the first null-keyed default it
	 * meets and returns it only if no class in the chain maps the tag. Example: Sub extends Base,
	 * Sub has default D and Base maps "x" to X; "x" gives X and "y" gives D.
	 */
	private final Class<?> getClassForTag(String tag)
	{
		Class<?> xmlnodeclass=getClass();
		Class<?> result;
		Class<?> bestdefault=null;
		for (;xmlnodeclass!=null;xmlnodeclass = xmlnodeclass.getSuperclass())
		{
			ClassToMapper ctm = classToMapper.get(xmlnodeclass);
			if (ctm!=null)
			{
				result = ctm.tagToClass.get(tag);
				if (result==null && bestdefault==null) bestdefault = ctm.tagToClass.get(null);
				if (result!=null) return result;
			}
		}
		return bestdefault;
	}
	
		
	/**
	 * Thrown by the uid services of XmlEnvironment when they need ids but the environment has no
	 * uidkey.
	 */
	public static class ObjectsNotAllowedException extends RuntimeException
	{
		private static final long serialVersionUID = 4100663664183574077L;

		public ObjectsNotAllowedException()
		{
			super();
		}
		public ObjectsNotAllowedException(String message)
		{
			super(message);
		}
		public ObjectsNotAllowedException(String message,Throwable cause)
		{
			super(message,cause);
		}
		public ObjectsNotAllowedException(Throwable cause)
		{
			super(cause);
		}

		
	}
	
	/**
	 * Thrown by xmlGetName when neither the parent's registry nor its superclasses know a tag for
	 * this node's class or any of its superclasses.
	 */
	public class ClassWithoutTagName extends Exception
	{
		private static final long serialVersionUID = -4751737638548287149L;

		public ClassWithoutTagName()
		{
			super();
		}
		public ClassWithoutTagName(String message)
		{
			super(message);
		}
		public ClassWithoutTagName(String message,Throwable cause)
		{
			super(message,cause);
		}
		public ClassWithoutTagName(Throwable cause)
		{
			super(cause);
		}

		
	}
	
	
	/**
	 * State shared by one import or export run: the uid maps, the lock object, the pending hook
	 * lists, free-form user data and an optional ModificationTracer.
	 */
	public static class XmlEnvironment
	{
		/**
		 * Counter for createId. Ids come out as decimal strings "0", "1", "2" and so on, in order
		 * of allocation.
		 */
		int maxId=0;
		HashMap<String, XmlNode> idToNode = new HashMap<String, XmlNode>();
		HashMap<XmlNode, String> nodeToId = new HashMap<XmlNode, String>();
		Object lockobj;
		/**
		 * Name of the attribute that holds each node's uid. When it is null, register does
		 * nothing, getUid and hasUid return null, and getByUid and createId throw.
		 */
		String uidkey=null;
		
		/**
		 * Replaced with fresh vectors at the start of each import or export run. Nodes still
		 * listed after the run are reported as overrides that skipped super.
		 */
		Vector<XmlNode> pendingImports=null;
		Vector<XmlNode> pendingExports=null;
		
		HashMap<String,Object> userdata = new HashMap<String, Object>();
		
		ModificationTracer mt=null;

		public void setUserData(String key,Object value)
		{
			userdata.put(key,value);
		}
		public Object getUserData(String key)
		{
			return userdata.get(key);
		}


		public XmlEnvironment(Object lockobj)
		{
			this.lockobj=lockobj;
		}

		public XmlEnvironment(Object lockobj,String uidkey,ModificationTracer mt)
		{
			this.lockobj=lockobj;
			this.uidkey=uidkey;
			this.mt=mt;
		}
		

		
		/**
		 * Stores the node under the value of its uid attribute; a missing attribute stores it
		 * under a null key. If two nodes carry the same id, idToNode keeps the later one while
		 * both stay in nodeToId.
		 */
		private void register(XmlNode obj)
		{
			if (uidkey==null) return;
			String id=obj.xmlGetAttr(uidkey);
			idToNode.put(id, obj);
			nodeToId.put(obj, id);
		}

		/**
		 * Returns the node's existing id, or allocates a new one and records it in both maps.
		 * xmlExportRefs calls it, so any node that is referenced gets an id before text is
		 * written.
		 */
		private String getUid(XmlNode obj) throws ObjectsNotAllowedException
		{
			if (uidkey==null || obj==null) return null;
			String id = nodeToId.get(obj);
			if (id==null)
			{
				id=createId();
				idToNode.put(id, obj);
				nodeToId.put(obj,id);
			}
			return id;
		}
		/**
		 * Lookup only, with no allocation. writeTag uses it, so a uid attribute is written only
		 * for nodes that were imported with one or that were referenced during the refs phase of
		 * the export.
		 */
		private String hasUid(XmlNode obj) throws ObjectsNotAllowedException
		{
			if (uidkey==null || obj==null) return null;
			return nodeToId.get(obj);
		}

		/**
		 * With a null uidkey this throws even for a null uid. Any lazy reference lookup against an
		 * environment built without a uidkey therefore fails with ObjectsNotAllowedException.
		 */
		private XmlNode getByUid(String uid) throws ObjectsNotAllowedException
		{
			if (uidkey==null) throw new ObjectsNotAllowedException();
			if (uid==null) return null;
			return idToNode.get(uid);
		}

		private String createId() throws ObjectsNotAllowedException
		{
			if (uidkey==null) throw new ObjectsNotAllowedException();
			return ""+(maxId++);
		}
		
		
		public Object getLockObject() {
			return lockobj;
		}
	}


	/**
	 * Monitor used by the synchronized blocks. It defaults to the node itself and is switched to
	 * env.lockobj after import, so an imported tree shares one monitor.
	 */
	private Object lockObj=null;
	
	/**
	 * Used both in the XML declaration and for converting every written string to bytes, so the
	 * declared encoding and the bytes written agree.
	 */
	private final static String encoding="ISO-8859-1";
	
	
	/**
	 * Gives the node empty attribute, child, reference and listener containers and clears the
	 * change flag; both constructors call it.
	 */
	protected void reset()
	{
		xml_attributes=new HashMap<String, String>();
		xml_children = new Vector<Object>();
		xml_changed = false;
		xml_refs = new HashMap<String, XmlNode>();
		xml_refarrays = new HashMap<String, XmlNode[]>();
		listener = new Vector<Listener>();
	}
	
	
	/**
	 * Child nodes are cloned recursively and reparented to the copy, and strings are shared
	 * because they are immutable. Other child objects are shared as they are and reported.
	 * Referenced nodes are not cloned, but each reference array is copied. The copy gets no
	 * listeners, and keeps the original's parent, lockObj and importEnv field values while not
	 * being in that parent's child list.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		XmlNode result = (XmlNode) super.clone();
		
		result.xml_attributes=new HashMap<String, String>(xml_attributes);
		
		result.xml_children = new Vector<Object>();
		for (Iterator<Object> cit = xml_children.iterator(); cit.hasNext();)
		{
			Object c = cit.next();
			if (c instanceof XmlNode)
			{
				XmlNode cc = (XmlNode) ((XmlNode)c).clone();
				cc.xml_parent = result;
				result.xml_children.add(cc);
			}
			else if (c instanceof String) result.xml_children.add(c);
			else 
			{
				result.xml_children.add(c);
				System.err.println("cant clone "+c.getClass());
			}
		}
		
		result.xml_refs = new HashMap<String, XmlNode>(xml_refs);
		result.xml_refarrays = new HashMap<String, XmlNode[]>();
		
		for (Iterator<Map.Entry<String, XmlNode[]>> rait=xml_refarrays.entrySet().iterator(); rait.hasNext();)
		{
			Map.Entry<String, XmlNode[]>  ra = rait.next();
			result.xml_refarrays.put(ra.getKey(),Arrays.copyOf(ra.getValue(),ra.getValue().length));
		}
		
		result.listener = new Vector<Listener>();
		return result;
	}
	


	HashMap<String,String> xml_attributes=null;

	/**
	 * Holds XmlNode children and String character content in document order.
	 */
	protected Vector<Object> xml_children=null;
	private XmlNode xml_parent;
	private boolean xml_changed=false;
	// marker for a reference that has been explicitly set to null
	private final static XmlNode NULL=new XmlNode();
	// marker for a reference array that has been explicitly set to null
	private final static XmlNode[] NULLARRAY=new XmlNode[0];
	
	
	private XmlEnvironment importEnv=null;
	
	/**
	 * Cache of resolved single references, keyed by attribute name. The NULL marker separates an
	 * explicit null from a key that has not been resolved yet.
	 */
	HashMap<String, XmlNode> xml_refs =null;
	/**
	 * Cache of resolved reference arrays; NULLARRAY plays the same role as NULL does for single
	 * references.
	 */
	HashMap<String, XmlNode[]> xml_refarrays =null;
	
	private Vector<Listener> listener=null;

	long time_startElement;
	long time_endElement;
	
	/**
	 * A null lockobj makes the node lock on itself. The parent link is set here, but the node is
	 * not added to the parent's child list.
	 */
	public XmlNode(Object lockobj,XmlNode parent)
	{
		reset();
		
		this.lockObj = (lockobj!=null)?(lockobj):(this);
		xml_parent=parent;
	}

	public XmlNode()
	{
		reset();
		
		lockObj=this;
	}
	
	public Object lockObj()
	{
		return lockObj;
	}
	
	public void addListener(Listener l)
	{
		listener.add(l);
	}
	
	public void removeListener(Listener l)
	{
		listener.remove(l);
	}

	/**
	 * Every fire method walks a copy of the listener vector, so a listener may add or remove
	 * listeners during its callback without disturbing the iteration.
	 */
	private void fireAddedChild(Object child,int toIndex)
	{
		for (Iterator<Listener>it=new Vector<Listener>(listener).iterator();it.hasNext();)
		{
			it.next().addedChild(this,child,toIndex);
		}
	}

	private void fireRemovedChild(Object child,int fromIndex)
	{
		for (Iterator<Listener>it=new Vector<Listener>(listener).iterator();it.hasNext();)
		{
			it.next().removedChild(this,child,fromIndex);
		}
	}
	private void fireMovedChild(Object child,int fromIndex,int toIndex)
	{
		for (Iterator<Listener>it=new Vector<Listener>(listener).iterator();it.hasNext();)
		{
			it.next().movedChild(this,child,fromIndex,toIndex);
		}
	}
	private void fireChangedAttribute(String key,String value,String oldvalue)
	{
		for (Iterator<Listener>it=new Vector<Listener>(listener).iterator();it.hasNext();)
		{
			it.next().changedAttribute(this,key,value,oldvalue);
		}
	}
	private void fireChangedAttribute(String key,XmlNode value,XmlNode oldValue)
	{
		for (Iterator<Listener>it=new Vector<Listener>(listener).iterator();it.hasNext();)
		{
			it.next().changedAttribute(this,key,value,oldValue);
		}
	}
	private void fireChangedAttribute(String key,Object []value,Object[] oldvalue)
	{
		for (Iterator<Listener>it=new Vector<Listener>(listener).iterator();it.hasNext();)
		{
			it.next().changedAttribute(this,key,value,oldvalue);
		}
	}


	/**
	 * A root node uses getDefaultXmlName. Otherwise the parent's registry is asked for this class
	 * and then for each superclass, so a subclass of a registered child class gets its ancestor's
	 * tag. If none is found, ClassWithoutTagName is thrown with both class names.
	 */
	protected String xmlGetName() throws ClassWithoutTagName
	{
		if (xml_parent==null) return getDefaultXmlName();
		String result;
		
		Class<?> clazz=getClass();
		result=null;
		do
		{
			result = xmlGetParent().getTagForClass(clazz);
			if (result!=null || clazz==Class.class ) break;
			clazz=clazz.getSuperclass();
		} while (clazz!=null);
		
		if (result==null) throw new ClassWithoutTagName("XmlNode-type for "+getClass().getCanonicalName()+" is not declared in XmlNode "+xml_parent.toString()+" (type"+xml_parent.getClass().getCanonicalName()+")");
		
		return result;
		
	}

	
	/**
	 * Writes cached references back into attributes. An explicit null sets the attribute to null,
	 * and writeTag omits null values. Arrays become comma-joined uids, for example nodes with uids
	 * 3 and 7 give "3,7", and an empty array gives "". References never read or set keep their
	 * imported attribute text.
	 */
	private void xmlExportRefs(XmlEnvironment env) throws ObjectsNotAllowedException
	{
		for (Iterator<Map.Entry<String, XmlNode>> it=xml_refs.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, XmlNode> e=it.next();
			XmlNode v = e.getValue();
			if (v==NULL) xmlSetAttr(e.getKey(),(String)null);
			else xmlSetAttr(e.getKey(),env.getUid(v));
		}

		for (Iterator<Map.Entry<String, XmlNode[]>> it=xml_refarrays.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, XmlNode[]> e=it.next();
			XmlNode[] v = e.getValue();
			if (v==NULLARRAY) xmlSetAttr(e.getKey(),(String)null);
			else
			{
				if (v.length==0) xmlSetAttr(e.getKey(),"");
				else
				{
					String s=env.getUid(v[0]);
					for (int i=1;i<v.length;i++) s=s+","+env.getUid(v[i]);
					xmlSetAttr(e.getKey(),s);
				}
			}
		}
		
	}

	/**
	 * Uses a fresh environment without a uidkey, so no uid attributes are written and exporting a
	 * set reference throws.
	 */
	public void xmlExport(OutputStream os)
	{
		XmlEnvironment env = new XmlEnvironment(this);
		xmlExport(os,env);
	}

	/**
	 * Returns a snapshot of the child list, so the writing loop iterates a copy rather than the
	 * live vector.
	 */
	protected final Vector<Object> getChildrenToExport(XmlNode node)
	{
		return new Vector<Object>(node.xml_children);
	}

	
	/**
	 * Subclasses can return attribute names to be written first, in that order. Null means all
	 * attributes are written in hash-map order.
	 */
	protected String []getPrimaryAttrOrder()
	{
		return null;
	}
	
	public void xmlExport(OutputStream os,XmlEnvironment env)
	{
		
		// Transaction id 0 stands for "no tracer"; endTransaction is called only when mt is set.
		int taid=(env.mt!=null)?env.mt.beginTransaction("export stream"):0;
		
		env.pendingExports = new Vector<XmlNode>();
		
		synchronized (lockObj)
		{
			
			// First pass, depth-first over the whole tree. Export hooks may change attributes, and
			// getUid allocates the ids that writeTag later finds through hasUid, so this pass must
			// finish before any text is written.
			Vector<Object> stack2=new Vector<Object>();
			stack2.add(this);
			
			int stacksize;
			
			while ( (stacksize=stack2.size()) > 0 )
			{
				Object o= stack2.remove(stacksize-1);
				if (o instanceof XmlNode)
				{
					XmlNode n = (XmlNode) o; 
					env.pendingExports.add(n); 
					n.xmlExport(env); 
					n.xmlExportRefs(env);
					// Text strings are pushed as well; they are popped and skipped by the
					// instanceof check.
					stack2.addAll(n.xml_children); 
					
				};
			}
			
			
			// One entry per open element: an iterator over its remaining children, the indentation
			// for its own closing tag (parentprefix) and for its children (prefix), and whether it
			// or its parent accepts text.
			class StackEntry {
				Iterator<Object> it;
				XmlNode node;
				String parentprefix, prefix;
				boolean allowInnerCharacterConntent,allowOuterCharacterConntent;
				StackEntry(Iterator<Object> it,XmlNode node,String parentprefix,String prefix,boolean allowInnerCharacterConntent,boolean allowOuterCharacterConntent) {
					this.it=it;
					this.node=node;
					this.prefix=prefix;
					this.parentprefix=parentprefix;
					this.allowInnerCharacterConntent=allowInnerCharacterConntent;
					this.allowOuterCharacterConntent=allowOuterCharacterConntent;
				}

			}
			
			Vector<StackEntry> stack = new Vector<StackEntry>();		
			try
			{
				os.write(("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>\n").getBytes(encoding));
				
				Vector<Object> rootchildren = getChildrenToExport(this);
				// A root without children is written as one self-closing tag.
				if (rootchildren.size()>0)
				{
					// The root is indented by "" and its children by two spaces; each level adds
					// two more, so a grandchild gets four spaces.
					StackEntry root = new StackEntry(rootchildren.iterator(),this,"","  ",allowCharacterContent(),false);
					writeTag(os, xmlGetName(), env.uidkey, env.hasUid(this), new HashMap<String, String>(xml_attributes), getPrimaryAttrOrder(), false, "",root.allowInnerCharacterConntent,root.allowOuterCharacterConntent);
					stack.add(root);
	
					
					// Second pass: iterative depth-first writing. The top entry's iterator is
					// advanced one child at a time, and an exhausted entry writes its closing tag
					// and is popped.
					while ( (stacksize=stack.size()) > 0 )
					{
						StackEntry se = stack.get(stacksize-1); 
						if (se.it.hasNext())
						{
							Object o = se.it.next();
							if (o instanceof XmlNode)
							{
								XmlNode c = (XmlNode) o;
								
								// Points the child at the node being written, so xmlGetName looks
								// its tag up in the right parent's registry.
								c.xml_parent=se.node;
								
								Vector<Object> nodechildren = getChildrenToExport(c);	
								if (nodechildren.size()>0)
								{
									// The child's inner flag is its own allowCharacterContent. Its
									// outer flag is the parent's inner flag, because the parent
									// decides whether whitespace around the child would become
									// text.
									StackEntry newEntry=new StackEntry(nodechildren.iterator(),c, se.prefix,se.prefix+"  ",c.allowCharacterContent(),se.allowInnerCharacterConntent);
									writeTag(os, c.xmlGetName(), env.uidkey, env.hasUid(c),new HashMap<String, String>(c.xml_attributes),c.getPrimaryAttrOrder(),false, se.prefix,newEntry.allowInnerCharacterConntent,newEntry.allowOuterCharacterConntent);
									stack.add(newEntry);
								}
								else
								{
									// A childless element is self-closed. Its outer flag again
									// comes from the parent, so no newline follows it inside a
									// parent that accepts text.
									writeTag( os, c.xmlGetName(), env.uidkey, env.hasUid(c),new HashMap<String,String>(c.xml_attributes),c.getPrimaryAttrOrder(),true, se.prefix,false,se.allowInnerCharacterConntent);
								}
							}
							else
							{
								// Text is written masked and only for nodes that accept character
								// content; otherwise it is dropped.
								if (se.node.allowCharacterContent()) os.write(mask2(o.toString()).getBytes(encoding));
							}								
						}
						else {
							String tmp="";
							// Indentation before the closing tag is written only when the node
							// does not accept text, and a newline after it only when the parent
							// does not. Example: a <b> inside a text-allowing parent ends as
							// "</b>" with nothing after it.
							if (!se.allowInnerCharacterConntent) tmp=tmp+se.parentprefix;
							tmp=tmp+"</"+ se.node.xmlGetName()+">";
							if (!se.allowOuterCharacterConntent) tmp=tmp+"\n";							
							os.write(tmp.getBytes(encoding));
							stack.remove(stacksize-1);
						}
					}
				}
				else writeTag( os, xmlGetName(), env.uidkey, env.hasUid(this),new HashMap<String,String>(xml_attributes),getPrimaryAttrOrder(),true, "",allowCharacterContent(),false);
				// Only the root's change flag is cleared here.
				xml_changed=false;
				
				
			}
			catch (FileNotFoundException e)
			{
				throw new RuntimeException(e);
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
			catch (ClassWithoutTagName cwtn)
			{
				throw new RuntimeException(cwtn);
			}
		}
		
		// Nodes still in the list had an xmlExport override that did not reach
		// super.xmlExport(env). They are only reported.
		if (env.pendingExports.size()>0)
		{
			for (Iterator<XmlNode> pit=env.pendingExports.iterator(); pit.hasNext();)
			{
				XmlNode n = pit.next();
				System.err.println("the class "+n.getClass()+" or one of its superclasses does not call super.xmlExport()");
			}
		}
		
		if (env.mt!=null) env.mt.endTransaction(taid);

	}

	
	public void xmlExportFile(String filename,boolean onlyifneeded) throws IOException
	{
		xmlExportFile(filename,onlyifneeded,new XmlEnvironment(this));
		
	}
	/**
	 * With onlyifneeded true, an unchanged tree writes nothing. The XML is built in memory first,
	 * so a failed export leaves the existing file untouched. An existing file is renamed to
	 * "<path>.yyyy.MM.dd-HH.mm.ss-S.bak" before the new content is written.
	 */
	public void xmlExportFile(String filename, boolean onlyifneeded, XmlEnvironment env) throws IOException
	{
		if (!onlyifneeded || xmlHasChanged())
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				xmlExport(baos,env);
			} catch (RuntimeException re)
			{
				re.printStackTrace();
				throw re;
			}
			File outf = new File(filename);
			if (outf.exists()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss-S");
				String time=sdf.format(Calendar.getInstance().getTime());
				
				File f = new File(outf.getAbsolutePath()+"."+time+".bak");
				
				outf.renameTo(f);							
			}
			try (FileOutputStream fos=new FileOutputStream(filename))
			{
				fos.write(baos.toByteArray());
			}
		}
	}
	
	public boolean xmlHasChanged()
	{
		synchronized (lockObj)
		{
			return xml_changed;
		}
	}
	
	/**
	 * Attribute values, and the text in tagsToTextExt, are masked with maskXml.
	 */
	private static String mask(String s)
	{
		return XmlUtilities.maskXml(s);
	}

	/**
	 * Character content in exported elements is masked with maskHtml2.
	 */
	private static String mask2(String s)
	{
		return XmlUtilities.maskHtml2(s);
	}

	

	private static String unmask(String s)
	{
		return XmlUtilities.unmaskHtml(s);
	}
	
	
	/**
	 * Writes a start tag. The uid attribute comes first, then primary attributes in the given
	 * order, then the rest in map order; null values are skipped throughout. The map passed in is
	 * a copy and is cleared afterwards. Example: uidkey "id", uid "4" and primary order {"name"}
	 * give <tag id="4" name="…" …>.
	 */
	private void writeTag(OutputStream os, String name, String uidkey, String uid, HashMap<String,String>attr, String[] primAttrOrder, boolean closed, String prefix, boolean allowInnerCharacterConntent, boolean allowOuterCharacterConntent)
	throws IOException
	{
		
		if (attr.get("value")!=null && attr.get("value").equals("128")) { int e=0;e++; }
		
		String tmp="";
		
		// The indentation prefix is left out when the parent accepts text, so that whitespace does
		// not turn into content on a later import.
		if (!allowOuterCharacterConntent) tmp=prefix;
		tmp=tmp+"<"+name;
		
		os.write(tmp.getBytes(encoding));
		
		if (uidkey!=null && uid!=null)
		{
			// The map copy of the uid attribute is dropped because the environment's id is written
			// in its place. If the node has no id, the loop below skips the uidkey entry anyway.
			attr.remove(uidkey);
			tmp=" "+uidkey+"=\""+mask(uid)+"\"";
			os.write(tmp.getBytes(encoding));
		}

		Iterator<? extends Map.Entry<?, ?>> it;
		
		Object key,val;
		
		if (primAttrOrder != null)
		{
			for (int i = 0; i < primAttrOrder.length; i++)
			{
				key = primAttrOrder[i];
				val=attr.remove(key);
				if (val != null)
				{
					tmp = " " + key.toString() + "=\"" + mask((val != null) ? val.toString() : "") + "\"";
					os.write(tmp.getBytes(encoding));
				}
			}
		}
		
		
		for (it=(attr.entrySet()).iterator();it.hasNext();)
		{
			Map.Entry<?, ?> e=it.next();
			key=e.getKey();
			if (key.equals(uidkey)) continue;
			
			val=e.getValue();
			if (val!=null)
			{
				tmp=" "+key.toString()+"=\""+mask((val!=null)?val.toString():"")+"\"";
				os.write(tmp.getBytes(encoding));
			}
		}
		
		// A closed tag gets a newline unless its parent accepts text; an open tag gets one unless
		// the element itself accepts text.
		if (closed)
		{
			tmp="/>";
			if (!allowOuterCharacterConntent) tmp=tmp+"\n";
		}
		else
		{
			tmp=">";
			if (!allowInnerCharacterConntent) tmp=tmp+"\n";
		}
		
		os.write(tmp.getBytes(encoding));
		
		attr.clear();
	}
	


	/**
	 * SAX handler that builds the tree under this node. stack holds the open elements. importsTodo
	 * collects finished nodes in end-element order, so every child comes before its parent.
	 */
	protected class MyXmlHandler extends DefaultHandler
	{
		
		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
			return super.resolveEntity(publicId, systemId);
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
			super.skippedEntity(name);
		}
		
		@Override
		public void unparsedEntityDecl(String name, String publicId,String systemId, String notationName) throws SAXException {
			super.unparsedEntityDecl(name, publicId, systemId, notationName);
		}
		
		
		

		Vector<XmlNode> stack=new Vector<XmlNode>();

		XmlEnvironment env;
		
		Vector<XmlNode> importsTodo=new Vector<XmlNode>();
		
		public MyXmlHandler(XmlEnvironment env)
		{
			this.env=env;
		}
		
		
		
		/**
		 * Warnings and recoverable errors are printed with their position and parsing continues;
		 * only fatalError rethrows and ends the parse.
		 */
		@Override
		public void warning(SAXParseException e) throws SAXException {
			System.err.println("warning in line "+e.getLineNumber()+" column "+ e.getColumnNumber());
		}

		@Override
		public void error(SAXParseException e) throws SAXException {
			System.err.println("warning in line "+e.getLineNumber()+" column "+ e.getColumnNumber());
		}

		@Override
		public void fatalError(SAXParseException e) throws SAXException {
			System.err.println("error in line "+e.getLineNumber()+" column "+ e.getColumnNumber());
			throw e;
		}

		protected Object getLockObject() {
			return env.lockobj;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		/**
		 * Pops the finished node, records its uid and queues it for xmlImport. The change flag is
		 * cleared so a freshly imported node reads as unchanged.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			XmlNode n = stack.remove(stack.size()-1);
			n.xmlPreImport(env);
			importsTodo.add(n);
			env.pendingImports.add(n);
			n.xml_changed=false;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		/**
		 * The first element is mapped onto this node itself, whatever its tag. Its attributes are
		 * added to the existing ones, and existing children stay. Nested elements get their class
		 * from the parent's registry. An unknown tag becomes a plain XmlNode, and its own children
		 * are then looked up in XmlNode's registry.
		 */
		@Override
		public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			XmlNode n=null;
			try {
				if (stack.size()==0) n=XmlNode.this; else 
					{
						XmlNode parent = stack.get(stack.size()-1);
						try
						{
							
							Class<?> clazz = parent.getClassForTag(qName);
							if (clazz!=null) n=parent.createInstance(qName, clazz);
							else
							{
								System.err.println("could not find XmlNode-subclass for "+parent.getClass()+"->"+qName);
								n=new XmlNode();
							}
							
							

							if (!(n instanceof XmlNode)) throw new RuntimeException("could not create XmlNode "+qName+" in "+parent.getClass()+"): "+clazz.toString()+" is not an instance of XmlNode");
							n.xml_parent=parent;
							// The contains check keeps a child from being listed twice when
							// createInstance returns an instance that is already among the
							// children.
							if (!parent.xml_children.contains(n)) parent.xml_children.add(n);

						}catch (RuntimeException re)
						{
							throw new RuntimeException("could not create XmlNode "+qName+" in "+parent.getClass()+")",re);
						}
						
					}
				// Attributes are stored by qualified name, with values exactly as SAX delivers
				// them.
				for (int i=0;i<attributes.getLength();i++)
				{
					n.xml_attributes.put(attributes.getQName(i),attributes.getValue(i));
				}
			} catch (InstantiationException e) {
				throw new SAXException(e);
			} catch (IllegalAccessException e) {
				throw new SAXException(e);
			}
			stack.add(n);
		}


		/**
		 * SAX may split one run of text over several calls, so each piece is appended to a
		 * directly preceding String child. Example: "a&amp;b" arriving as "a", "&", "b" ends as
		 * the single child "a&b". Text after a child element starts a new String. Nodes that
		 * refuse text drop it, including indentation whitespace.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			XmlNode parent = stack.get(stack.size()-1);
			if (parent.allowCharacterContent())
			{
				String s = new String(ch, start, length);
				int csize=parent.xml_children.size();
				if (csize > 0)
				{
					Object lastnode=parent.xml_children.get(csize-1);
					if (lastnode instanceof String)
					{
						s=((String) parent.xml_children.remove(csize-1))+s;
					}
					parent.xml_children.add(s);
				}
				else parent.xml_children.add(s);
			}
		}
		
	}


	public void xmlImportFile(String filename) throws SAXException,IOException 
	{
		// The file name is stored under the user-data key "file" for import hooks to read.
		XmlEnvironment env = new XmlEnvironment(this);
		env.setUserData("file",filename);
		xmlImportFile(filename,env);
	}
	public void xmlImportFile(String filename,XmlEnvironment env) throws SAXException,IOException 
	{
		// Holds env's lock for the whole import. try-with-resources closes the file even when
		// parsing throws.
		synchronized (env.lockobj)
		{
			
			int taid=(env.mt!=null)?env.mt.beginTransaction("import file: "+filename):0;
			
			try (FileInputStream fis = new FileInputStream(filename))
			{
				xmlImportStream(fis,env);
			}
			
			if (env.mt!=null) env.mt.endTransaction(taid);

		}
	}
	

	/**
	 * Re-runs the import hooks on an existing tree without parsing. The list grows while the first
	 * loop walks it, which makes a breadth-first order, so every node comes after its parent.
	 * Walking it backwards then imports descendants before their ancestors.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void xmlImportDeep(XmlEnvironment env)
	{
		
		
		env.pendingImports = new Vector<XmlNode>();
		Vector stack2=new Vector();
		
		stack2.add(this);
		
		int stackpos;
		
		for (stackpos=0;stackpos<stack2.size();stackpos++)
		{
			Object o= stack2.get(stackpos);
			if (o instanceof XmlNode)
			{
				XmlNode n = (XmlNode) o; 
				stack2.addAll(n.xml_children); 
			};
		}
		// import bottom-up: children before their parents
		for (stackpos--;stackpos>=0;stackpos--)
		{
			Object o= stack2.get(stackpos);
			if (o instanceof XmlNode)
			{
				XmlNode n = (XmlNode) o; 
				n.xmlImport(env); 
			};
		}	
		
	}
	public void xmlImportStream(InputStream stream) throws SAXException,IOException
	{
		xmlImportStream(stream,new XmlEnvironment(this));
	}
	public void xmlImportStream(InputStream stream,XmlEnvironment env) throws SAXException,IOException
	{
		// Locks on this node's current monitor; the imported nodes switch to env.lockobj further
		// down.
		synchronized (lockObj)
		{

			if (env.mt!=null) 
			{
				env.mt.registerObject(this);
			}
			
			
			int taid=(env.mt!=null)?env.mt.beginTransaction("import stream"):0;
			
			env.pendingImports = new Vector<XmlNode>();

			SAXParserFactory pf = SAXParserFactory.newInstance();
			try {
				// Turns off external general and parameter entities, so the parser does not fetch
				// external content. Configuration failures are only printed.
				pf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				pf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			SAXParser sp = null;
			try {
				sp = pf.newSAXParser();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			
			MyXmlHandler handler = new MyXmlHandler(env);
			
			// The handler is also the error handler, so parse problems print their line and
			// column.
			sp.getXMLReader().setErrorHandler(handler);
			sp.parse(stream,handler);
			
			// Runs in end-element order, after every uid is registered. Each node's attributes and
			// children are first reported to the tracer as new, with a null old value. Its
			// environment and lock are then set, and xmlImport is called.
			for (Iterator<XmlNode> it=handler.importsTodo.iterator(); it.hasNext();)
			{
				XmlNode n = it.next();
				
				if (env.mt!=null)
				{
					if (n.xml_attributes.size()>0)
					{
						for (Iterator<Map.Entry<String, String>> attrit =n.xml_attributes.entrySet().iterator(); attrit.hasNext();)
						{
							Map.Entry<String, String> e = attrit.next();
							env.mt.changedAttribute(n,e.getKey(),e.getValue(),null);
						}
					}

					if (n.xml_children.size()>0)
					{
						int childindex=0;
						for (Iterator<Object> childit =n.xml_children.iterator(); childit.hasNext();)
						{
							env.mt.addedChild(n,childit.next(),childindex++);
						}
					}
				}
				
				// Setting these before xmlImport gives a node its environment and shared lock even
				// if an override never calls super.
				n.importEnv=env;
				n.lockObj=env.lockobj;
				n.xmlImport(env);
			}
			
			if (env.pendingImports.size()>0)
			{
				for (Iterator<XmlNode> pit=env.pendingImports.iterator(); pit.hasNext();)
				{
					XmlNode n = pit.next();
					System.err.println("the class "+n.getClass()+" or one of its superclasses does not call super.xmlImprt()");
				}
			}
			
			if (env.mt!=null) env.mt.endTransaction(taid);

		}
	}
	
	/**
	 * Returns a copy taken under the lock, so the caller can iterate it while the node changes.
	 */
	public HashMap<String,String> xmlGetAttributes()
	{
		synchronized (lockObj)
		{
			return new HashMap<String, String>(xml_attributes);
		}
	}
	
	/**
	 * Copies the entries straight into the map: no lock, no listener events and no change flag.
	 */
	public void xmlAddAttributes(HashMap<String,String> src)
	{
		xml_attributes.putAll(src);	
	}
	
	public Vector<Object> xmlGetChildren()
	{
		synchronized (lockObj)
		{
			return new Vector<Object>(xml_children);
		}		
	}
	
	public int xmlGetChildrenCount()
	{
		return xml_children.size();
	}
	
	public Object xmlGetChild(int index)
	{
		synchronized (lockObj)
		{
			return xml_children.get(index);
		}
	}
	
	/**
	 * Enumerates the live vector, not a copy, so changes made during enumeration show through.
	 */
	public Enumeration<Object> xmlGetChildElements()
	{
		return xml_children.elements();
	}
	
	public int xmlIndexOfChild(Object c)
	{
		return xml_children.indexOf(c);
	}

	
	/**
	 * Swaps in place at the old child's index. Listeners see a removal followed by an add at the
	 * same index. The old child's parent link is left as it was.
	 */
	public void xmlReplaceChild(XmlNode oldChild,XmlNode newChild)
	{
		int index = xml_children.indexOf(oldChild);
		if (index>=0)
		{
			xml_children.set(index, newChild);
			newChild.xmlSetParent(this);
			fireRemovedChild(oldChild,index);
			fireAddedChild(newChild,index);
			xmlSetChanged();
		}
		
	}

	/**
	 * A negative index returns null and changes nothing; an index at or past the size makes
	 * Vector.set throw.
	 */
	public Object xmlSetChild(int index,XmlNode newChild)
	{
		if (index>=0)
		{
			Object oldChild = xml_children.set(index, newChild);
			newChild.xmlSetParent(this);
			fireRemovedChild(oldChild,index);
			fireAddedChild(newChild,index);
			xmlSetChanged();
			return oldChild;
		}
		return null;
	}

	/**
	 * Rejects a node that equals an existing child and returns false. Otherwise it appends the
	 * node, sets its parent, fires the event and marks the node changed.
	 */
	public boolean xmlAddChild(XmlNode n)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			if (!xml_children.contains(n))
			{
				xml_children.add(n);
				n.xmlSetParent(this);
				fireAddedChild(n,xml_children.size()-1);
				xmlSetChanged();
				result=true;
			}
			return result;
		}
	}
	
	/**
	 * String children are always appended, even when an equal string is already present.
	 */
	public boolean xmlAddChild(String s)
	{
		synchronized (lockObj)
		{
			xml_children.add(s);
			fireAddedChild(s,xml_children.size()-1);
			xmlSetChanged();
			return true;
		}
	}
	
	
	public boolean xmlAddChild(int index,XmlNode n)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			if (!xml_children.contains(n))
			{
				xml_children.add(index,n);
				n.xmlSetParent(this);
				fireAddedChild(n,index);
				xmlSetChanged();
				result=true;
			}
			return result;
		}
	}
	
	/**
	 * Unlike the appending string variant, this rejects a string equal to an existing child.
	 */
	public boolean xmlAddChild(int index,String n)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			if (!xml_children.contains(n))
			{
				xml_children.add(index,n);
				fireAddedChild(n,index);
				xmlSetChanged();
				result=true;
			}
			return result;
		}
	}
	
	
	/**
	 * Does nothing for null. If the node is missing from the children, it is appended as in
	 * xmlAddChild and the mismatch is logged.
	 */
	public void xmlVerifyChild(XmlNode n)
	{
		if (n==null) return;
		
		synchronized (lockObj)
		{
			if (!xml_children.contains(n))
			{
				System.err.println("verifing child on node "+getClass()+" failed.");
				xml_children.add(n);
				n.xmlSetParent(this);
				fireAddedChild(n,xml_children.size()-1);
				xmlSetChanged();
			}
		}
	}

	

	/**
	 * When nextnode is not a child, the new node is appended at the end.
	 */
	public boolean xmlAddChildBefore(XmlNode newnode,XmlNode nextnode)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			if (!xml_children.contains(newnode))
			{
				int index = xml_children.indexOf(nextnode);
				if (index<0)
				{
					xml_children.add(newnode);
					newnode.xmlSetParent(this);
					fireAddedChild(newnode,xml_children.size()-1);
				} else {
					xml_children.insertElementAt(newnode, index);
					newnode.xmlSetParent(this);
					fireAddedChild(newnode,index);
				}
				xmlSetChanged();
				result=true;
			}
			return result;
		}
	}


	/**
	 * The node is appended when prevnode is missing or last, and inserted right after prevnode
	 * otherwise. Example: [a,b,c] with prevnode b gives [a,b,new,c].
	 */
	public boolean xmlAddChildBehind(XmlNode prevnode,XmlNode newnode)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			if (!xml_children.contains(newnode))
			{
				int index = xml_children.indexOf(prevnode);
				if (index<0)
				{
					xml_children.add(newnode);
					newnode.xmlSetParent(this);
					fireAddedChild(newnode,xml_children.size()-1);
				} else if (index>=xml_children.size()-1)
				{
					xml_children.add(newnode);
					newnode.xmlSetParent(this);
					fireAddedChild(newnode,xml_children.size()-1);
				} else {
					xml_children.insertElementAt(newnode, index+1);
					newnode.xmlSetParent(this);
					fireAddedChild(newnode,index+1);
				}
				xmlSetChanged();
				result=true;
			}
			return result;
		}
	}		
	

	/**
	 * The node is removed first and nextnode's index is read from the shortened list. A missing
	 * nextnode moves the node to the front. Example: [a,b,c] moving c before a gives [a,b] and
	 * then [c,a,b].
	 */
	public boolean xmlMoveChildBefore(Object node,Object nextnode)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			int oldindex = xml_children.indexOf(node);
			if (oldindex>=0)
			{
				xml_children.remove(oldindex);

				int index = xml_children.indexOf(nextnode);
				if (index<0) index=0;

				xml_children.insertElementAt(node, index);
				xmlSetChanged();
				fireMovedChild(node,oldindex,index);
				result=true;
			}
			return result;
		}
	}

	/**
	 * index counts in the list without the node. An index past its end leaves the list as it is
	 * and returns false; negative indexes mean 0.
	 */
	public boolean xmlMoveChildTo(Object node,int index)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			int oldindex = xml_children.indexOf(node);
			// The index is checked against the size before the removal, so size-1 means the end.
			// Example: [a,b,c] moving a to 2 gives [b,c,a], while index 3 is refused.
			if (oldindex>=0 && index<xml_children.size())
			{
				xml_children.remove(oldindex);

				if (index<0) index=0;

				xml_children.insertElementAt(node, index);
				xmlSetChanged();
				fireMovedChild(node,oldindex,index);
				result=true;
			}
			return result;
		}
	}
	

	/**
	 * The same rule as xmlMoveChildTo, but the child is picked by position; from must lie inside
	 * the list.
	 */
	public boolean xmlMoveChild(int from,int index)
	{
		synchronized (lockObj)
		{
			if (from<0 || from>=xml_children.size() || index>=xml_children.size()) return false;

			Object c = xml_children.remove(from);

			if (index<0) index=0;

			xml_children.insertElementAt(c,index);

			xmlSetChanged();
			fireMovedChild(c,from,index);

			return true;
		}
	}
	
	
	/**
	 * Vector throws NoSuchElementException here, and in xmlGetFirstChild, when there are no
	 * children.
	 */
	public Object xmlGetLastChild()
	{
		return xml_children.lastElement();
	}

	public Object xmlGetFirstChild()
	{
		return xml_children.firstElement();
	}

	
	/**
	 * A missing prevnode counts as index 0, so the node lands second rather than first. Example:
	 * [a,b,c] moving c behind a missing node gives [a,b] and then [a,c,b]. If prevnode is the last
	 * remaining child, the node is appended.
	 */
	public boolean xmlMoveChildBehind(Object prevnode,Object node)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			int oldindex = xml_children.indexOf(node);
			if (oldindex>=0)
			{
				xml_children.remove(oldindex);

				int index = xml_children.indexOf(prevnode);
				if (index<0) index=0;

				if (index>=xml_children.size()-1)
				{
					xml_children.add(node);
					fireMovedChild(node,oldindex,xml_children.size()-1);
				}
				else
				{
					xml_children.insertElementAt(node, index+1);
					fireMovedChild(node,oldindex,index+1);
				}
				
				xmlSetChanged();
				result=true;
			}
			return result;
		}
	}
	
	/**
	 * Every element is cast to XmlNode, so a String in the collection throws ClassCastException.
	 * Nodes already present are skipped.
	 */
	public boolean xmlAddAllChildren(Collection v)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			for (Iterator it = v.iterator(); it.hasNext();)
			{
				XmlNode n=(XmlNode) it.next();
				if (!xml_children.contains(n))
				{
					xml_children.add(n);
					n.xmlSetParent(this);
					fireAddedChild(n,xml_children.size()-1);
					xmlSetChanged();
					result=true;
				}
			}
			return result;
		}
	}

	/**
	 * Appends without setting the parent and without listener events; only the change flag is
	 * raised.
	 */
	public boolean xmlAddAllChildrenMirror(Collection<Object> v)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			for (Iterator<Object> it = v.iterator(); it.hasNext();)
			{
				XmlNode n=(XmlNode) it.next();
				if (!xml_children.contains(n))
				{
					xml_children.add(n);
					xmlSetChanged();
					result=true;
				}
			}
			return result;
		}
	}
	/**
	 * New nodes are inserted one after another from index on, keeping the collection's order, and
	 * skipped nodes do not advance the position. Example: [x,y] at 1 into [a,b] gives [a,x,y,b].
	 */
	public boolean xmlAddAllChildren(int index,Collection v)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			for (Iterator it = v.iterator(); it.hasNext();)
			{
				XmlNode n=(XmlNode) it.next();
				if (!xml_children.contains(n))
				{
					xml_children.add(index++,n);
					n.xmlSetParent(this);
					fireAddedChild(n,index-1);
					result=true;
					xmlSetChanged();
				}
			}
			return result;
		}
	}

	
	public void xmlVerifyAllChildren(Collection<Object> v)
	{
		xmlVerifyAllChildren(v.toArray());
	}
	
	/**
	 * Makes the non-null entries of v appear in the children in the same order, and leaves
	 * unrelated children in place. lastindex tracks the last matched position. Missing nodes go in
	 * at lastindex+1, and nodes found before lastindex are moved to lastindex. Example: children
	 * [a,b,c] with v [a,c,b]: c sets lastindex to 2, then b is removed and appended, giving
	 * [a,c,b].
	 */
	public void xmlVerifyAllChildren(Object[] v)
	{
		synchronized (lockObj)
		{
			boolean missing=false;
			boolean unsorted=false;
			int lastindex=0;
			for (int i=0;i<v.length;i++) 
			{
				if ( v[i]!=null )
				{
					XmlNode n = (XmlNode) v[i];
					int index = xml_children.indexOf(n);
					if (index<0)
					{
						missing=true;
						lastindex++;
						if (lastindex<xml_children.size())
						{
							xml_children.insertElementAt(n,lastindex);
							n.xmlSetParent(this);
							fireAddedChild(n,lastindex);
						} else
						{
							xml_children.add(n);
							n.xmlSetParent(this);
							fireAddedChild(n,xml_children.size()-1);
						}
						xmlSetChanged();
					} else
					if (index <lastindex)
					{
						unsorted=true;
						xml_children.remove(index);
						if (lastindex<xml_children.size())
						{
							xml_children.insertElementAt(n,lastindex);
							n.xmlSetParent(this);
							fireMovedChild(n,index,lastindex);
						} else
						{
							xml_children.add(n);
							n.xmlSetParent(this);
							fireMovedChild(n,index,xml_children.size()-1);
						}
						xmlSetChanged();
					} else
					{
						lastindex=index;
					}
				}
			}
			if (missing)
			{
				System.err.println("verifing children on node "+getClass()+" failed, at last on child is missing.");
			}
			if (unsorted)
			{
				System.err.println("verifing children on node "+getClass()+" failed, at last on child is disordered.");
			}
		}
	}

	/**
	 * Null entries are skipped.
	 */
	public boolean xmlAddAllChildren(XmlNode[] nodes)
	{
		synchronized (lockObj)
		{
			boolean result=false;
			for (int i=0;i<nodes.length;i++)
			{
				XmlNode n = nodes[i];
				if (n!=null && !xml_children.contains(n))
				{
					xml_children.add(n);
					n.xmlSetParent(this);
					fireAddedChild(n,xml_children.size()-1);
					xmlSetChanged();
					result=true;
				}
			}
			return result;
		}
	}
	
	
	/**
	 * Removes from the end, so the index in each event is the child's position at the moment it is
	 * removed. String children are removed without an event or change flag. A child's parent link
	 * is cleared only if it points to this node.
	 */
	public boolean xmlRemoveAllChildren()
	{
		synchronized (lockObj)
		{
			int size=xml_children.size();
	
			if (size<1) return false;
			
			for (size--;size>=0;size--)
			{
				Object n=xml_children.remove(size);
				
				if (n instanceof XmlNode)
				{
					XmlNode child = (XmlNode) n;
					
					if (child.xml_parent==this) child.xmlSetParent(null);
					fireRemovedChild(n,size);
					xmlSetChanged();
				}
			}
			
			
			return true;
		}
	}	
	
	
	public boolean xmlRemoveChild(XmlNode n)
	{
		synchronized (lockObj)
		{

			int index = xml_children.indexOf(n);
			if (index>=0)
			{
				// Vector.remove(Object) drops the first equal element, the same one indexOf found.
				xml_children.remove(n);
				if (n.xml_parent == this) n.xmlSetParent(null);
				fireRemovedChild(n,index);
				xmlSetChanged();
				return true;
			}
			return false;
		}
	}
	
	/**
	 * An out-of-range index returns null. String children fire a removal event here too.
	 */
	public Object xmlRemoveChild(int index)
	{
		synchronized (lockObj)
		{
			if (index<0 || index>=xml_children.size()) return null;
			Object result = xml_children.remove(index);
	
			if (result instanceof XmlNode) (((XmlNode)result)).xmlSetParent(null);
			fireRemovedChild(result,index);
			xmlSetChanged();
			return result;
		}
	}
	
	
	/**
	 * Every element is cast to XmlNode, and the parent link is cleared even if it pointed
	 * elsewhere.
	 */
	public void xmlRemoveChildren(Enumeration e)
	{
		synchronized (lockObj)
		{
			while (e.hasMoreElements())
			{
				XmlNode n=(XmlNode) e.nextElement();
				int index = xml_children.indexOf(n);
				if (index>=0)
				{
					xml_children.remove(n);
					n.xmlSetParent(null);
					fireRemovedChild(n,index);
					xmlSetChanged();
				}
			}
		}
	}
	
	
	public XmlNode xmlGetParent()
	{
		synchronized (lockObj) { return xml_parent; }
	}


	/**
	 * The parent link is set before xmlSetChanged runs, so the change flag reaches the new
	 * parent's chain; with null, only this node is flagged.
	 */
	public void xmlSetParent(XmlNode p)
	{
		synchronized (lockObj)
		{ 
			if (xml_parent!=p)
			{
				xml_parent=p;
				xmlSetChanged();
			}
		}
	}
	
	public String xmlGetAttr(String key)
	{
		synchronized (lockObj)
		{
			return xml_attributes.get(key);
		}
	}
	
	public String xmlGetAttr(String key,String defaultValue)
	{
		synchronized (lockObj)
		{
			String result = xml_attributes.get(key);
			if (result==null) result=defaultValue;
			return result;
		}
	}
	
	/**
	 * Fires an event with a null new value but does not raise the change flag.
	 */
	public String xmlRemoveAttr(String key)
	{
		synchronized (lockObj)
		{
			String value = xml_attributes.get(key);
			if (value!=null)
			{
				xml_attributes.remove(key);
				fireChangedAttribute(key,(String)null,value);
			}
			return value;
		}
	}

	
	/**
	 * Nothing happens when the old and new values are equal, both null included. Example: old "5"
	 * and new "5" fire no event. A null value stays in the map under its key, which xmlGetAttr
	 * reads back as null and writeTag omits.
	 */
	public void xmlSetAttr(String key,String value)
	{
		synchronized (lockObj)
		{
			String oldval = xml_attributes.get(key);
			if ((oldval!=null || value != null) && (oldval==null || !oldval.equals(value)) )
			{
				xml_attributes.put(key,value);
				fireChangedAttribute(key,value,oldval);
				xmlSetChanged();
			}
		}
	}
	
	/**
	 * Creates the instance through the no-argument constructor by reflection. The method is
	 * protected, so a subclass can override it to choose an instance per tag.
	 */
	protected XmlNode createInstance(String nodename,Class<?> clazz) throws InstantiationException,IllegalAccessException
	{
		
		XmlNode result;
		try
		{
			result=(XmlNode)(clazz.newInstance());
		} catch (InstantiationException ie)
		{
			System.err.println("could not init "+clazz.getName()+" for "+getClass().getName());
			throw ie;
		}
		
		return result;
	}
	
	/**
	 * Concatenates all text in the subtree depth-first with XML masking; tags are not emitted.
	 * tagsToText does the same without masking.
	 */
	public String tagsToTextExt()
	{
		Iterator it=xml_children.iterator();

		String result="";
		while (it.hasNext())
		{
			Object o=it.next();
			if (o instanceof XmlNode)
			{
				XmlNode c= (XmlNode)o;
				result=result+c.tagsToTextExt();
			}
			else	
			{
				result=result+mask(o.toString());
			}
		}
		return result;
	}

	
	public String tagsToText()
	{
		Iterator it=xml_children.iterator();

		String result="";
		while (it.hasNext())
		{
			Object o=it.next();
			if (o instanceof XmlNode)
			{
				XmlNode c= (XmlNode)o;
				result=result+c.tagsToText();
			}
			else	
			{
				result=result+(o.toString());
			}
		}
		return result;
	}


	/**
	 * Null is stored as NULL so that xmlGetRef does not fall back to the imported attribute. The
	 * old value is read through xmlGetRef, which may itself resolve lazily and fire an event
	 * first. The attribute text changes only at the next export.
	 */
	public void xmlSetRef(String key,XmlNode node)
	{
		
		if (node==null) node=NULL;

		XmlNode oldref = xmlGetRef(key);
		
		xml_refs.put(key,node);
		
		fireChangedAttribute(key,node,oldref);
	}
	
	public void xmlVerifyRef(String key,XmlNode node) throws ObjectsNotAllowedException
	{
		// Compares by identity, not equals.
		if (xmlGetRef(key) != node)
		{
			System.err.println("verifing reference on node "+getClass()+" attribute "+key+" failed");
			xmlSetRef(key,node);
		}
	}
	
	
	/**
	 * Resolves the attribute's uid through the import environment on first use and caches the
	 * result. An unknown uid is cached as NULL so it is not looked up again. A node never imported
	 * returns null for unset keys and caches nothing.
	 */
	public XmlNode xmlGetRef(String key) throws ObjectsNotAllowedException
	{
		XmlNode result = xml_refs.get(key);

		if (result==null && importEnv!=null)
		{
			String uid=xmlGetAttr(key);
			result=importEnv.getByUid(uid);
			if (result==null) result=NULL;
			
			xml_refs.put(key,result);
			fireChangedAttribute(key,result==NULL?null:result,null);
		}
		
		if (result==NULL) result=null;

		return result;
	}
	

	/**
	 * Splits the attribute at commas and resolves each uid, giving a null entry for an unknown id;
	 * a missing attribute caches NULLARRAY. Example: "3,7" gives the nodes registered as 3 and 7.
	 */
	public XmlNode[] xmlGetRefArray(String key) throws ObjectsNotAllowedException
	{
		XmlNode[] result=xml_refarrays.get(key);

		if (result==null && importEnv!=null)
		{
			String val=xmlGetAttr(key);
				if (val!=null)
				{
					String [] parts = val.split(",");
					result=new XmlNode[parts.length];
					
					for (int i=0;i<parts.length;i++)
					{
						result[i]=importEnv.getByUid(parts[i]);
					}
				} else
				{
					result=NULLARRAY;
				}
				
				xml_refarrays.put(key,result);
				fireChangedAttribute(key,result==NULLARRAY?null:result,null);
		}

		
		if (result==NULLARRAY) result =null;
		
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T[] xmlGetRefArray(String key,T[] array) throws ObjectsNotAllowedException
	{
		XmlNode[] tmp = xmlGetRefArray(key);
		
		if (tmp==null) return null;
		
		if (tmp.length!=array.length) array=(T[])Array.newInstance(array.getClass().getComponentType(), tmp.length);
		
		for (int i=0;i<tmp.length;i++)
		{
			array[i]=(T)tmp[i];
		}
		
		return array;
	}

	

	
	public void xmlVerifyRefArray(String key,Object[] array) throws ObjectsNotAllowedException
	{
		Object[] oldval = xmlGetRefArray(key);
		// Arrays.equals compares the elements with equals, in order.
		if (!Arrays.equals(oldval, array))
		{
			System.err.println("verifing reference on node "+getClass()+" attribute "+key+" failed");
			xmlSetRefArray(key,array);
		}
	}

	
	/**
	 * Null is stored as NULLARRAY. Arrays that are not XmlNode[] are copied element by element
	 * with a cast, while an XmlNode[] is stored without copying, so later changes to the caller's
	 * array show through.
	 */
	public void xmlSetRefArray(String key,Object[] array)
	{
		if (array==null)
		{
			XmlNode [] oldrefs=xmlGetRefArray(key);
			xml_refarrays.put(key,NULLARRAY);
			fireChangedAttribute(key,(XmlNode[])null,oldrefs);
			return;
		}
		
		
		XmlNode [] oldrefs=xmlGetRefArray(key);
		
		if (!(array instanceof XmlNode[]))
		{
			XmlNode[] tmp = new XmlNode[array.length];
			for (int i=0;i<array.length;i++) tmp[i] = (XmlNode) array[i];
			array=tmp;
		}

		xml_refarrays.put(key, (XmlNode[]) array);
		
		fireChangedAttribute(key,(XmlNode[])array,oldrefs);
	}

	


	/**
	 * The typed accessors leave all text conversion to StringConverter's mappers. The setters go
	 * through xmlSetAttr(String,String), so its equality check, events and change flag apply.
	 */
	public boolean xmlGetAttr(String key,boolean defaultval)
	{
		return StringConverter.BooleanMapper.toType(xmlGetAttr(key),defaultval);
	}

	public void xmlSetAttr(String key,boolean val)
	{
		xmlSetAttr(key,StringConverter.BooleanMapper.toString(val));
	}

	public void xmlVerifyAttr(String key,boolean val)
	{
		StringConverter.BooleanMapper.equalString(xmlGetAttr(key),val);
	}
	

	public long xmlGetAttr(String key,long defaultval)
	{
		return StringConverter.LongMapper.toType(xmlGetAttr(key),defaultval);
	}

	public void xmlSetAttr(String key,long val)
	{
		xmlSetAttr(key,StringConverter.LongMapper.toString(val));
	}
	
	public void xmlVerifyAttr(String key,long val)
	{
		StringConverter.LongMapper.equalString(xmlGetAttr(key),val);
	}

	
	public double xmlGetAttr(String key,double defaultval)
	{
		return StringConverter.DoubleMapper.toType(xmlGetAttr(key),defaultval);
	}

	public void xmlSetAttr(String key,double val)
	{
		xmlSetAttr(key,StringConverter.DoubleMapper.toString(val));
	}
	
	public void xmlVerifyAttr(String key,double val)
	{
		StringConverter.DoubleMapper.equalString(xmlGetAttr(key),val);
	}

	public double[] xmlGetAttr(String key,double[] defaultval)
	{
		return StringConverter.DoubleMapper.toArray(xmlGetAttr(key),defaultval);
	}
	public void xmlSetAttr(String key,double[] val)
	{
		xmlSetAttr(key,StringConverter.DoubleMapper.toString(val));
	}

	
	public byte xmlGetAttr(String key,byte defaultval)
	{
		return StringConverter.ByteMapper.toType(xmlGetAttr(key),defaultval);
	}

	public void xmlSetAttr(String key,byte val)
	{
		xmlSetAttr(key,StringConverter.ByteMapper.toString(val));
	}
	
	public void xmlVerifyAttr(String key,byte val)
	{
		StringConverter.ByteMapper.equalString(xmlGetAttr(key),val);
	}

	
	public int xmlGetAttr(String key,int defaultval)
	{
		return StringConverter.IntMapper.toType(xmlGetAttr(key),defaultval);
	}
	public void xmlSetAttr(String key,int val)
	{
		xmlSetAttr(key,StringConverter.IntMapper.toString(val));
	}

	public void xmlVerifyAttr(String key,int val)
	{
		StringConverter.IntMapper.equalString(xmlGetAttr(key),val);
	}

	public int[] xmlGetAttr(String key,int[] defaultval)
	{
		return StringConverter.IntMapper.toArray(xmlGetAttr(key),defaultval);
	}
	public void xmlSetAttr(String key,int[] val)
	{
		xmlSetAttr(key,StringConverter.IntMapper.toString(val));
	}

	public Span.Int xmlGetAttr(String key,Span.Int defaultval)
	{
		return StringConverter.IntMapper.toSpan(xmlGetAttr(key),defaultval);
	}
	public void xmlSetAttr(String key,Span.Int val)
	{
		xmlSetAttr(key,StringConverter.IntMapper.toString(val));
	}

	
	
	public short[] xmlGetAttr(String key,short[] defaultval)
	{
		return StringConverter.ShortMapper.toArray(xmlGetAttr(key),defaultval);
	}
	public void xmlSetAttr(String key,short[] val)
	{
		xmlSetAttr(key,StringConverter.ShortMapper.toString(val));
	}



	public URL xmlGetAttr(String key,URL defaultval)
	{
		return StringConverter.UrlMapper.toType(xmlGetAttr(key),defaultval);
	}

	public void xmlSetAttr(String key,URL val)
	{
		xmlSetAttr(key,StringConverter.UrlMapper.toString(val));
	}

	public void xmlVerifyAttr(String key,URL val)
	{
		StringConverter.UrlMapper.equalString(xmlGetAttr(key),val);
	}

	public String[] xmlGetAttr(String key,String[] defaultval)
	{
		return StringConverter.StringMapper.toArray(xmlGetAttr(key),defaultval);
	}
	public void xmlSetAttr(String key,String[] val)
	{
		xmlSetAttr(key,StringConverter.StringMapper.toString(val));
	}
	
	public void xmlSetAttr(String key,Collection<String> val)
	{
		xmlSetAttr(key,StringConverter.StringMapper.toString(val));
	}
	
	public void xmlVerifyAttr(String key,String[] val)
	{
		StringConverter.StringMapper.equalString(xmlGetAttr(key),val);
	}
	public void xmlVerifyAttr(String key,String val)
	{
		StringConverter.StringMapper.equalString(xmlGetAttr(key),val);
	}

	
	
	
	
	/**
	 * Clears the whole subtree depth-first: listeners, attributes, children, parent link, import
	 * environment and reference caches. It fires no events and does not touch the change flag.
	 */
	protected void xmlClear()
	{
		listener.clear();
		
		xml_attributes.clear();
		
		
		
		for (Iterator<Object> it=xml_children.iterator();it.hasNext();)
		{
			Object o = it.next();
			if (o instanceof XmlNode)
			{
				XmlNode child = (XmlNode) o;
				child.xmlClear();
			}
		}
		xml_children.clear();
		xml_parent=null;
		importEnv=null;
		xml_refs.clear();
		xml_refarrays.clear();
	}
	
	
	
/**
 * Joins only this node's direct String children; text inside child elements is ignored, unlike
 * tagsToText.
 */
public String getMergedCharacterContent() {
		
		StringBuffer sb=new StringBuffer();
		
		for (Enumeration<Object> children = xmlGetChildElements(); children.hasMoreElements();)
		{
			Object o = children.nextElement();
			if (o instanceof String)
			{
				sb.append((String)o);
			}	
		}
		return sb.toString();
	}	

	/**
	 * Callbacks fired after each change. The three changedAttribute overloads cover plain
	 * attributes, single references and reference arrays.
	 */
	public interface Listener
	{
		void addedChild(XmlNode node,Object child,int index);
		void removedChild(XmlNode node,Object child,int index);
		void movedChild(XmlNode node,Object child,int fromIndex,int toIndex);
		void changedAttribute(XmlNode node,String key,String value,String oldvalue);
		void changedAttribute(XmlNode node,String key,XmlNode value,XmlNode oldValue);
		void changedAttribute(XmlNode node,String key,Object []value,Object[] oldvalue);
		
	}
	

}
