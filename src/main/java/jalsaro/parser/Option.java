package jalsaro.parser;

/**
 * Settings of a lexer that reads its input from a file (see TvLexer(Option)).
 */
public class Option
{
    private String fileName;
    private boolean printTokens;

    public Option(String fileName, boolean printTokens)
    {
        this.fileName = fileName;
        this.printTokens = printTokens;
    }

    public String getFileName() { return fileName; }

    /**
     * Whether the lexer echoes the text of every token to System.out.
     */
    public boolean printTokens() { return printTokens; }
}
