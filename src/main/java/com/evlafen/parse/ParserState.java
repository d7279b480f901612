/*
 * Holds the token-stream state of a recursive-descent parser with a normal mode using token and a
 * speculative mode, while guessing is true, using laToken, la and lamax. Tokens form a linked list
 * filled lazily from the scanner, so lookahead and later real consumption share the same Token
 * objects. A guess ends by throwing GuessComplete.success once la passes lamax, or
 * GuessComplete.failure on a mismatch. initialize must run before any other call.
 */
package com.evlafen.parse;

public final class ParserState
{
    public int[] expectedTokens;
    public int generation;
    public boolean guessing;
    public Scanner scanner;
    public Token token;
    public int la;
    public int lamax;
    public Token laToken;

    private int traceIndent = 0;
    
    /**
     * Unlike match, this records in expectedTokens the generation at which kind was expected, and
     * advances generation after each real match.
     */
    public final Token ematch(int kind) throws ParseException 
    {
	if (guessing) 
	{
	    no_duplicate_token:
	    {

		if (nextLATokenKind() == kind) 
		{
		    la++;
		    // la counts tokens matched in this guess, so exceeding lamax means enough were seen.
		    if (la > lamax)
		    {		
			/* JUMP */
			throw GuessComplete.success;
		    }
		    return laToken;
		} 
		else 
		{
		    if ( la == 0 ) 
		    {
		    	expectedTokens[kind] = generation;
		    }
		    /* JUMP */
		    throw GuessComplete.failure;
		}
	    }
	}
	// The body runs at most once: it returns on a match or breaks to the error path.
	while (true) 
	{
	    // Each token is pulled from the scanner once and linked in, so tokens already read during
	    // a guess are reused.
	    if (token.next == null) 
	    {
		token.next = scanner.getNextToken();
		token = token.next;
	    } 
	    else 
	    {
		token = token.next;
	    }
	    if (token.kind != kind) 
	    {
		break;
	    }
	    generation++;
	    return token;
        }
	expectedTokens[kind] = generation;
	throw new ParseException(token, this);
    }

    public final Token getNextToken() 
    {
	if (guessing) 
	{
	    // The kind is ignored; any token advances the guess.
	    nextLATokenKind();
	    la++;
	    if (la > lamax) 
	    {
		/* JUMP */
		throw GuessComplete.success;
	    }
	    return laToken;
	} 
	else 
	{
	    if (token.next == null) 
	    {
		token.next = scanner.getNextToken();
		token = token.next;
		return token;
	    } 
	    else 
	    {
		token = token.next;
		return token;
	    }
	}
    }

    /**
     * Walks index tokens ahead without moving token or laToken; index 0 returns the current one.
     */
    public final Token getToken(int index) 
    {
	Token tmpToken = guessing ? laToken : token;
	for (int i = 0; i < index; i++) 
	{
	    if (tmpToken.next == null) 
	    {
		tmpToken.next = scanner.getNextToken();
		tmpToken = tmpToken.next;
	    } 
	    else 
	    {
		tmpToken = tmpToken.next;
	    }
	}
	return tmpToken;
    }

    public final void guessToken(int kind) 
    {
	if (laToken.next == null) 
	{
	    laToken.next = scanner.getNextToken();
	    laToken = laToken.next;
	} 
	else 
	{
	    laToken = laToken.next;
	}
	if (laToken.kind == kind) 
	{
	    la++;
	    if (la > lamax) 
	    {
		/* JUMP */
		throw GuessComplete.success;
	    }
	} 
	else 
	{
	    /* JUMP */
	    throw GuessComplete.failure;
	}
    }

    public final void initialize(Scanner s) 
    {
	scanner = s;
	guessing = false;
	token = scanner.createToken(0);
	generation = 0;
	expectedTokens = new int[s.tokenCount()];
	// Every kind starts at -1, below generation's initial 0.
	for (int i = expectedTokens.length; --i >= 0; ) 
	{
	    expectedTokens[i] = -1;
	}
    }

    public final Token match(int kind) throws ParseException 
    {
	if (guessing) 
	{
	    no_duplicate_token: 
	    {
		/*
		 *The call below will return the same token as in a previous guess if
		 * there was one.  This may have a duplicate token *only* if the
		 * prediction never moved forward -- that is, la == 0.  This may only
		 * occur when recursing.
		 */
		if (nextLATokenKind() == kind) 
		{
		    la++;
		    if (la > lamax) 
		    {
			/* JUMP */
			throw GuessComplete.success;
		    }
		    return laToken;
		} 
		else 
		{
		    /* JUMP */
		    throw GuessComplete.failure;
		}
	    }
	}
	while (true) 
	{
	    if (token.next == null) 
	    {
		token.next = scanner.getNextToken();
		token = token.next;
	    } 
	    else 
	    {
		token = token.next;
	    }
	    if (token.kind != kind) 
	    {
		break;
	    }
	    return token;
	}
	throw new ParseException(token);
    }

    public final int nextLATokenKind() 
    {
	if (laToken.next == null) 
	{
	    laToken.next = scanner.getNextToken();
	    laToken = laToken.next;
	} 
	else 
	{
	    laToken = laToken.next;
	}
	return laToken.kind;
    }

    public final void traceCall(String methodString) {
	for (int i = 0; i < traceIndent; i++) 
	{
	    System.out.print(" ");
	}
	System.out.println("Call:   " + methodString);
	// Each traceCall must pair with a traceReturn, which undoes the two-space indent.
	traceIndent += 2;
    }

    public final void traceReturn(String methodString) 
    {
	traceIndent -= 2;
	for (int i = 0; i < traceIndent; i++) 
	{
	    System.out.print(" ");
	}
	System.out.println("Return: " + methodString);
    }
}
