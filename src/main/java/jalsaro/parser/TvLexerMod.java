/*
 * Variant of TvLexer that gathers error reports as text lines in errormsg; its constructors
 * forward unchanged to the matching TvLexer ones.
 */
package jalsaro.parser;

import java.io.IOException;

/**
 * Lexer that collects its error messages in {@link #errormsg}.
 */
public class TvLexerMod extends TvLexer
{
  /**
   * Grows with each report and is never cleared here, so messages from successive lexing runs
   * accumulate.
   */
  public StringBuffer errormsg = new StringBuffer();

  @Override
  public void reportError(int errorCode, String errorInfo)
  {
    reportError(errorCode, errorCode);
  }

  @Override
  public void reportError(int errorCode, String errorInfo, String tokstr)
  {
    errormsg.append(errorInfo + tokstr + errorMsgText[errorCode] + "\n");
  }

  @Override
  public void reportError(int errorCode, String errorInfo, int leftToken, int rightToken, String tokstr)
  {
    // Token offsets are ignored; the line is built as in the three-argument form: info, token
    // text, then the message for errorCode.
    errormsg.append(errorInfo + tokstr + errorMsgText[errorCode] + "\n");
  }

  public TvLexerMod() {}

  public TvLexerMod(char[] input_chars, String filename, int tab)
  {
    super(input_chars, filename, tab);
  }

  public TvLexerMod(char[] input_chars, String filename)
  {
    super(input_chars, filename);
  }

  public TvLexerMod(Option o)
    throws IOException
  {
    super(o);
  }

  public TvLexerMod(String filename, int tab)
    throws IOException
  {
    super(filename, tab);
  }

  public TvLexerMod(String filename)
    throws IOException
  {
    super(filename);
  }
}
