package jalsaro.tmark1importer;

/**
 * This is an own Exception, which will be thrown if an input
 * can't be parsed. 
 */
public class ParserException extends Exception {

    /** Controlversion */
    private static final long serialVersionUID = -5633986633848637177L;

    public ParserException(String msg) {
        super(msg);
    }
}
