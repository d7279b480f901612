/*
 * Tests ParserState's matching, lookahead guessing and error messages over a scanner that yields
 * one token per character. The helpers set the guess fields by hand and turn a ParseException into
 * its message, so the tests assert on texts.
 */
package com.evlafen.parse;

import static org.junit.Assert.*;

import org.junit.Test;

public class ParserStateTest
{
    static final int ID = 1, SEMI = 2, NUM = 3;
    static final String EOL = System.getProperty("line.separator", "\n");

    /** Tokens of a string, one per character: letter <id>, ';', else <num>; then <EOF>. */
    static class Toks implements Scanner
    {
	String src;
	int pos;

	Toks(String src)
	{
	    this.src = src;
	}

	public Token getNextToken()
	{
	    // Kind 0 is the one tokenImage calls <EOF>; once src is used up, each token keeps kind 0
	    // and has no image.
	    Token t = createToken(0);
	    if (pos < src.length())
	    {
		char c = src.charAt(pos++);
		t.kind = Character.isLetter(c) ? ID : c == ';' ? SEMI : NUM;
		t.image = "" + c;
		t.beginLine = 1;
		// Read after the increment, so columns start at 1: 'b' in "a;b" is column 3, as the first
		// test's message expects.
		t.beginColumn = pos;
	    }
	    return t;
	}

	public Token createToken(int kind)
	{
	    Token t = new Token();
	    t.kind = kind;
	    return t;
	}

	public int tokenCount()
	{
	    return 4;
	}

	public String tokenImage(int kind)
	{
	    return new String[] {"<EOF>", "<id>", "\";\"", "<num>"}[kind];
	}
    }

    static GuessComplete guess(ParserState p, int lamax, int... kinds)
    {
	p.guessing = true;
	p.laToken = p.token;
	p.la = 0;
	p.lamax = lamax;
	try
	{
	    for (int k : kinds)
	    {
		p.guessToken(k);
	    }
	    return null;
	}
	catch (GuessComplete g)
	{
	    return g;
	}
    }

    static String error(ParserState p, int kind, boolean expecting)
    {
	try
	{
	    Token t = expecting ? p.ematch(kind) : p.match(kind);
	    return t.image;
	}
	catch (ParseException e)
	{
	    return e.getMessage();
	}
    }

    @Test
    public void parsesTokensAndReportsMismatch() throws Exception
    {
	ParserState p = new ParserState();
	p.initialize(new Toks("a;b"));
	assertEquals("a", p.match(ID).image);
	assertEquals("b", p.getToken(2).image);
	assertEquals(";", p.ematch(SEMI).image);
	// The message gives the found image, its kind number (1 is ID), the line and the column, then
	// the expected tokens.
	assertEquals("Encountered \"b\" (1) at line 1, column 3." + EOL
		     + "Was expecting:" + EOL + "    <num>" + EOL, error(p, NUM, true));
    }

    @Test
    public void guessesAndExpectedTokensPerGeneration() throws Exception
    {
	ParserState p = new ParserState();
	p.initialize(new Toks("a;bc"));
	assertNull(guess(p, 1, ID));
	assertSame(GuessComplete.success, guess(p, 1, ID, SEMI));
	assertSame(GuessComplete.failure, guess(p, 5, ID, NUM));
	// a guess mismatch is recorded as expected only at the first lookahead position
	guess(p, 5);
	try
	{
	    p.ematch(ID);
	    p.ematch(ID);
	    fail();
	}
	catch (GuessComplete g)
	{
	}
	guess(p, 5);
	try
	{
	    p.ematch(NUM);
	    fail();
	}
	catch (GuessComplete g)
	{
	}
	p.guessing = false;
	// The list holds ";" from this call and <num> from the second guess, but not the ID that the
	// first guess failed on at its second position.
	assertTrue(error(p, SEMI, true).endsWith("one of:" + EOL + "    \";\", <num>" + EOL));
	p.ematch(SEMI);
	assertTrue(error(p, NUM, true).endsWith("Was expecting:" + EOL + "    <num>" + EOL));
	// Plain match reports no expected tokens.
	assertEquals("Encountered \"c\" (1) at line 1, column 4." + EOL, error(p, NUM, false));
    }
}
