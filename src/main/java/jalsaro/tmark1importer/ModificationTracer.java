package jalsaro.tmark1importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This a simple tool, which allows to trace and reconstruct all the tree-manipulation on
 * object, which lies in the tree.
 * 
 * To use this tool you have to register the root-node at the tracer and to wrap every
 * modification into a transaction with a string comment.
 * Every new object in the tree is automatically traced by this tool, every transaction
 * and each of their modifications.
 */
public class ModificationTracer implements XmlNode.Listener {

	/** op-code for the trace file */
	private static final byte TRACECODE_NEWSTRING = 0;
	/** op-code for the trace file */
	private static final byte TRACECODE_NEWNODE = 1;
	/** op-code for the trace file */
	private static final byte TRACECODE_NEWNODEWITHPARENT = 10;
	
	/** op-code for the trace file */
	private static final byte TRACECODE_INSERTCHILD = 2;
	/** op-code for the trace file */
	private static final byte TRACECODE_REMOVECHILD = 3;
	/** op-code for the trace file */
	private static final byte TRACECODE_MOVECHILD = 9;

	/** op-code for the trace file */
	private static final byte TRACECODE_SETATTR = 4;
	/** op-code for the trace file */
	private static final byte TRACECODE_SETREFATTR = 5;
	/** op-code for the trace file */
	private static final byte TRACECODE_SETREFARRAYATTR = 6;
	/** op-code for the trace file */
	private static final byte TRACECODE_SETNULLATTR = 7;

	/** op-code for the trace file */
	private static final byte TRACECODE_BEGINTRANSACTION = 11;
	/** op-code for the trace file */
	private static final byte TRACECODE_ENDTRANSACTION = 12;

	/** the trace file */
	File outputFile;
	/** the stream, where the informations are stored to */
	OutputStream outputStream;
	
	/** this counter is used to generate unique objects id's */ 
	Integer maxId = 0;
	
	/** this counter is used to generate unique transaction id's */
	int maxTransaction = 0;

	/**
	 * This map associates the traced objects with their id in the trace-file.
	 */
	HashMap<Object,Integer> objects = new HashMap<Object,Integer>();
	
	/** this vector stores all open transactions */
	Vector<Integer> openTransactions = new Vector<Integer>();

	/** 
	 * sometimes it can be useful to print out some Debug informations
	 * on the console ...
	 */
	private final static boolean printDebugMsg = false;
	
	/**
	 * If this constructor is used, the earlier trace-file with the same name
	 * will be overwritten ...
	 */
	public ModificationTracer(String filename) throws FileNotFoundException {
		outputFile = new File(filename);
		outputStream = new FileOutputStream(outputFile);
	}

	/**
	 * If append is true, a trace-file which already exists will not be overwritten,
	 * the new informations will be appended to this file. Transaction id's then start
	 * at the file's length, which is above every id in it, as each transaction takes
	 * several bytes.
	 */
	public ModificationTracer(String filename, boolean append) throws FileNotFoundException {
		outputFile = new File(filename);
		if(append)
			maxTransaction = (int)outputFile.length();
		outputStream = new FileOutputStream(outputFile, append);
	}

	/**
	 * This method generates and returns a unique id, associated with the given object. 
	 * Has the object already an id, it will be returned, otherwise the id will
	 * be generated for this object. For an XmlNode with a parent node
	 * the parent is traced first. 
	 */
	private Integer getId(Object obj) throws IOException {
		if(obj instanceof XmlNode && ((XmlNode)obj).xmlGetParent() != null)
			getId(((XmlNode)obj).xmlGetParent());
		Integer result = objects.get(obj);
		if(result == null) {
			result = maxId++;
			
			if(outputStream == null)
				throw new RuntimeException("can not use ModificationTracer after closing it.");
			
			if(obj instanceof String) {
				// it is a string:
				outputStream.write(TRACECODE_NEWSTRING);
				writeInt(result);
				writeString((String)obj);
				outputStream.flush();
			} else
			if(obj instanceof XmlNode) {
				// it is a node ...
				XmlNode node = (XmlNode)obj;
		
				// listen to all further modifications of the node ...
				node.addListener(this);

				// check if it has a parent ...
				XmlNode parent = node.xmlGetParent();
				if(parent != null) {
					int parentid = getId(parent);
					outputStream.write(TRACECODE_NEWNODEWITHPARENT);
					writeInt(result);
					writeInt(parentid);
					writeString(obj.getClass().getName());
					outputStream.flush();
				} else {
					outputStream.write(TRACECODE_NEWNODE);
					writeInt(result);
					writeString(obj.getClass().getName());
					outputStream.flush();
				}
				objects.put(obj, result);
				
				// now trace all attributes and children
				writeXmlNodeAttributes(node);
			} else {
				throw new RuntimeException("unknown format of the object: "+obj);
			}
			objects.put(obj, result);
		}
		return result;
	}

	/**
	 * This method must be called for the root node, it allows the 
	 * ModificationTracer to save the creation of the root node,
	 * so that it can generate the new objects in the tree later ...
	 */
	public void registerObject(Object obj) {
		try {
			getId(obj);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/** traces all children and attributes of the given node */
	private void writeXmlNodeAttributes(XmlNode node) {
		int size = node.xml_children.size();
		for(int i=0;i<size;i++) {
			Object o = node.xml_children.get(i);
			addedChild(node, o, i);
		}
		
		Iterator<Map.Entry<String,String>> ait = node.xml_attributes.entrySet().iterator();
		while(ait.hasNext()) {
			Map.Entry<String,String> e = ait.next();
			changedAttribute(node, e.getKey(), e.getValue(), null);
		}
		
		Iterator<Map.Entry<String,XmlNode>> rit = node.xml_refs.entrySet().iterator();
		while(rit.hasNext()) {
			Map.Entry<String,XmlNode> e = rit.next();
			changedAttribute(node, e.getKey(), e.getValue(), null);
		}

		Iterator<Map.Entry<String,XmlNode[]>> rait = node.xml_refarrays.entrySet().iterator();
		while(rait.hasNext()) {
			Map.Entry<String,XmlNode[]> e = rait.next();
			changedAttribute(node, e.getKey(), e.getValue(), null);
		}
	}
	
	/** during a child-add-operation, the generated object are associated with the object in the tree */
	@Override
	public void addedChild(XmlNode node, Object child, int index) {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");

		if(openTransactions.size() <= 0)
			throw new RuntimeException("can not add child outside of transactions.");
			
		try {
			Integer nodeid  = getId(node);
			Integer childid = getId(child);
			
			outputStream.write(TRACECODE_INSERTCHILD);
			writeInt(nodeid);
			writeInt(childid);
			writeInt(index);
			outputStream.flush();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/** during a child-remove-operation, the generated object are associated with the object in the tree */
	@Override
	public void removedChild(XmlNode node, Object child, int index) {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");
			
		if(openTransactions.size() <= 0)
			throw new RuntimeException("can not remove child outside of transactions.");
		
		try {
			Integer nodeid  = getId(node);
			Integer childid = getId(child);
			
			outputStream.write(TRACECODE_REMOVECHILD);
			writeInt(nodeid);
			writeInt(childid);
			writeInt(index);
			outputStream.flush();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}

	@Override
	public void movedChild(XmlNode node, Object child, int fromindex, int toindex) {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");
			
		if(openTransactions.size() <= 0)
			throw new RuntimeException("can not move child outside of transactions.");
			
		try {
			Integer nodeid  = getId(node);
			Integer childid = getId(child);

			outputStream.write(TRACECODE_MOVECHILD);
			writeInt(nodeid);
			writeInt(childid);
			writeInt(fromindex);
			writeInt(toindex);
			outputStream.flush();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/** a transaction is always explicitly opened and closed ... */	
	public int beginTransaction(String comment) {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");

		try {
			int k = maxTransaction++;
			
			openTransactions.add(k);

			outputStream.write(TRACECODE_BEGINTRANSACTION);
			writeInt(k);
			writeString(comment);
			outputStream.flush();
			return k;
		} catch(IOException  ioe) {
			ioe.printStackTrace();
		}
		return -1;
	}
	
	public void endTransaction(int id) {
		if(outputStream == null) 
			throw new RuntimeException ("can not use ModificationTracer after closing it.");

		try {
			int index = openTransactions.indexOf(id);
			if(index < 0)
				throw new RuntimeException("can not close transaction "+id+", this transaction is not open.");
			openTransactions.remove(index);
							
			outputStream.write(TRACECODE_ENDTRANSACTION);
			writeInt(id);
			outputStream.flush();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/** this methode covers every change of an attribute value ... */
	@Override
	public void changedAttribute(XmlNode node, String key, String value, String oldvalue) {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");
		
		if(openTransactions.size() <= 0)
			throw new RuntimeException("can not change attributes outside of transactions.");
			
		if(value == null) {
			setNullAttribute(node, key);
		} else {
			try {
				Integer nodeid = getId(node);
	
				outputStream.write(TRACECODE_SETATTR);
				writeInt(nodeid);
				writeString(key);
				writeString(value);
				outputStream.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/** this methode covers every change of an attribute value (special case: set null) ... */
	public void setNullAttribute(XmlNode node, String key) {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");
		
		if(openTransactions.size() <= 0)
			throw new RuntimeException("can not change attributes outside of transactions.");

		try {
			Integer nodeid = getId(node);

			outputStream.write(TRACECODE_SETNULLATTR);
			writeInt(nodeid);
			writeString(key);
			outputStream.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	@Override
	public void changedAttribute(XmlNode node, String key, XmlNode child, XmlNode oldref) {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");
		
		if(openTransactions.size() <= 0)
			throw new RuntimeException("can not change attributes outside of transactions.");

		if(child == null) {
			setNullAttribute(node, key);
		} else {
			try {
				Integer nodeid  = getId(node);
				Integer childid = getId(child);
				
				outputStream.write(TRACECODE_SETREFATTR);
				writeInt(nodeid);
				writeString(key);
				writeInt(childid);
				outputStream.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	@Override
	public void changedAttribute(XmlNode node, String key, Object[] refs, Object[] oldrefs) {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");
		
		if(openTransactions.size() <= 0)
			throw new RuntimeException("can not change attributes outside of transactions.");
		
		if(refs == null) {
			setNullAttribute(node, key);
		} else {
			try {
				int childrenids[];
				if(refs.length > 0) {
					childrenids  = new int[refs.length];
					for(int i=0;i<refs.length;i++)
						childrenids[i] = getId(refs[i]);
				} else childrenids = new int[0];
				
				Integer nodeid  = getId(node);
			
				outputStream.write(TRACECODE_SETREFARRAYATTR);
				writeInt(nodeid);
				writeString(key);
				writeInt(childrenids.length);
				for(int i=0;i<childrenids.length;i++)
					writeInt(childrenids[i]);
				outputStream.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	
	/** 
	 * this method writes an integer value to the stream 
	 */
	private void writeInt(int v) throws IOException {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");
		outputStream.write( v       & 0xFF);
		outputStream.write((v >> 8) & 0xFF);
		outputStream.write((v >>16) & 0xFF);
		outputStream.write((v >>24) & 0xFF);
	}
	
	/** 
	 * this method writes a String value to the stream 
	 */
	private void writeString(String s) throws IOException {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");

		if(s!=null) {
			byte b[] = s.getBytes();
			writeInt(b.length);
			outputStream.write(b);
		} else {
			writeInt(0);
		}
	}
	
	/** this function must be called, to release all resources; it also deletes the trace file */
	public void close() {
		if(outputStream == null)
			throw new RuntimeException("can not use ModificationTracer after closing it.");
		try {
			outputStream.flush();
			outputStream.close();
			outputFile.delete();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		outputStream = null;
	}

	/** 
	 * this method is used while the filereconstruction, 
	*  it reads an integer value from the stream 
	 */
	private static int readInt(InputStream fis) throws IOException {
		return fis.read()       | 
			   fis.read() <<  8 |
			   fis.read() << 16 |
			   fis.read() << 24;
	}
	
	/** 
	 * this method is used while the filereconstruction, 
	*  it reads a String value from the stream 
	 */
	private static String readString(InputStream fis) throws IOException {
		int len = readInt(fis);
		if(len == 0) return "";
		byte buffer[] = new byte[len];
		fis.read(buffer);
		return new String(buffer);
	}
	
	public static XmlNode reconstruct(String filename, XmlNode.XmlEnvironment env) {
		return reconstruct(filename, env, Integer.MAX_VALUE);
	}
	
	public static XmlNode reconstruct(String filename, XmlNode.XmlEnvironment env, int maxtransactionid) {
		int curmaxtransactionid = -1;
		
		try (FileInputStream fis = new FileInputStream(filename)) {
			
			HashMap<Integer,Object> objects = new HashMap<Integer,Object>(); 
			
			Vector<Integer> opentransactions = new Vector<Integer>();
			
			// read all modifications from file
			while((fis.available() > 0) && (curmaxtransactionid < maxtransactionid)) {
				switch(fis.read()) {
				case TRACECODE_NEWSTRING:
				{
					int id = readInt(fis);
					String s = readString(fis);
					objects.put(id, s);
					break;
				}
				case TRACECODE_NEWNODE:
				{
					int id = readInt(fis);
					Class<?> clazz = Class.forName(readString(fis));
					Object result = clazz.newInstance();
					objects.put(id, result);
					break;
				}
				case TRACECODE_NEWNODEWITHPARENT:
				{
					int id = readInt(fis);
					XmlNode parent = (XmlNode)objects.get(readInt(fis));
					String name = readString(fis);
					Class<?> clazz = Class.forName(name);
					Object result = parent.createInstance(name, clazz);
					objects.put(id, result);
					break;
				}
				case TRACECODE_INSERTCHILD:
				{
					int nodeid = readInt(fis);
					int childid = readInt(fis);
					XmlNode node = (XmlNode)objects.get(nodeid);
					Object    child = objects.get(childid);
					
					// read the index from the stream ...
					int index = readInt(fis);
					
					if(child instanceof String)
						node.xmlAddChild(index, (String)child);
					else
						node.xmlAddChild(index, (XmlNode)child);
					break;
				}
				case TRACECODE_REMOVECHILD:
				{
					int nodeid = readInt(fis);
					int childid = readInt(fis);
					XmlNode node = (XmlNode)objects.get(nodeid);
					Object    child = objects.get(childid);
					
					// read the index from the stream ...
					int index = readInt(fis);
					
					if(node.xmlGetChild(index) != child)
						throw new RuntimeException("inconsistent trace file");
					node.xmlRemoveChild(index);
					break;
				}
				case TRACECODE_MOVECHILD:
				{
					int nodeid = readInt(fis);
					int childid = readInt(fis);
					XmlNode node = (XmlNode)objects.get(nodeid);
					Object    child = objects.get(childid);
					
					// read the index from the stream ...
					int fromindex = readInt(fis);
					int toindex   = readInt(fis);
					
					if(node.xmlGetChild(fromindex) != child)
						throw new RuntimeException("inconsistent trace file");

					node.xmlMoveChild(fromindex, toindex);
					break;
				}
				case TRACECODE_SETATTR:
				{
					int nodeid = readInt(fis);
					XmlNode node = (XmlNode)objects.get(nodeid);
					String key = readString(fis);
					String value = readString(fis);

					node.xmlSetAttr(key, value);
					break;
				}
				case TRACECODE_SETREFATTR:
				{
					int nodeid = readInt(fis);
					XmlNode node = (XmlNode)objects.get(nodeid);
					String key = readString(fis);
					int valueid = readInt(fis);
					XmlNode value = (XmlNode)objects.get(valueid);
					
					node.xmlSetRef(key, value);
					break;
				}
				case TRACECODE_SETREFARRAYATTR:
				{
					int nodeid = readInt(fis);
					XmlNode node = (XmlNode)objects.get(nodeid);
					String key = readString(fis);
					int len = readInt(fis);
					XmlNode buffer[] = new XmlNode[len];
					for(int i=0;i<len;i++) {
						buffer[i] = (XmlNode)objects.get(readInt(fis));
					}
					node.xmlSetRefArray(key, buffer);
					break;
				}
				case TRACECODE_SETNULLATTR:
				{
					int nodeid = readInt(fis);
					XmlNode node = (XmlNode)objects.get(nodeid);
					String key = readString(fis);
					
					// set the attr to null is a special case of set string attribute ...
					node.xmlSetAttr(key, (String)null);
					break;
				}
				case TRACECODE_BEGINTRANSACTION:
				{
					int taid = readInt(fis);
					String comment = readString(fis);
					System.out.println("beginTransaction("+taid+","+comment+")");
					opentransactions.add(taid);
					break;
				}
				case TRACECODE_ENDTRANSACTION:
				{
					int taid = readInt(fis);
					int index = opentransactions.indexOf(taid);
					if(index < 0)
						throw new RuntimeException("can not close transaction "+taid+", this transaction is not open.");
					opentransactions.remove(index);
					System.out.println("endTransaction("+taid+")");
					if(opentransactions.size() == 0)
						curmaxtransactionid = taid;
					break;
				}
				}				
			}

			// check for open transactions, in this case we have to cancel the build-process
			if(opentransactions.size() > 0) {
				System.err.println("Faild to reconstruct file. limit reconstruction to transaction: "+curmaxtransactionid);
				return reconstruct(filename, env, curmaxtransactionid);
			}
				
			// link and return tree 
			XmlNode result = (XmlNode)objects.get(0);
			if(result != null)
				result.xmlImportDeep(env);
			
			return result;
		} catch(Exception e) {
			e.printStackTrace();
			if(curmaxtransactionid >= 0 && curmaxtransactionid < maxtransactionid) {
				System.err.println("Faild to reconstruct file. limit reconstruction to transaction: "+curmaxtransactionid);
				return reconstruct(filename, env, curmaxtransactionid);
			}
		}
		return null;
	}
}
