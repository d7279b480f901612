package com.evlafen.parse;

/**
 * One token read by a Scanner; tokens are linked through next as the parser reads ahead.
 */
public class Token
{
    public int kind;
    public String image;
    public int beginLine;
    public int beginColumn;
    /**
     * Links to the following token, forming the chain that starts at the token from
     * Scanner.createToken.
     */
    public Token next;
}
