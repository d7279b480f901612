package com.evlafen.parse;

/**
 * Thrown by ParserState to end a lookahead guess: success when the lookahead limit is passed,
 * failure on a mismatch. An Error, so that a catch of Exception in parser code lets it through.
 */
public final class GuessComplete extends Error
{
    /**
     * Shared instances: the class holds no state, so the two outcomes are told apart only by
     * identity.
     */
    public static final GuessComplete success = new GuessComplete();
    public static final GuessComplete failure = new GuessComplete();

    private GuessComplete()
    {
    }
}
