package com.evlafen.parse;

/**
 * The token source of a parser; the generated parser hands one to ParserState.initialize.
 */
public interface Scanner
{
    /**
     * @return the next token of the input.
     */
    public Token getNextToken();

    /**
     * @return a new token of the given kind, not read from the input (the start of the chain).
     */
    public Token createToken(int kind);

    /**
     * @return the number of token kinds.
     */
    public int tokenCount();

    /**
     * @return the text that names the given kind in a ParseException message.
     */
    public String tokenImage(int kind);
}
