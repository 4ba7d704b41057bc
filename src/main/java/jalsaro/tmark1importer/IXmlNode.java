package jalsaro.tmark1importer;

/**
 * Marks the nodes of the XML framework; XmlNode is the implementation.
 */
public interface IXmlNode {
}
