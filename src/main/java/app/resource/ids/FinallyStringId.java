/*
 * Holds one int constant, finallyKeywordId, reachable only by static access.
 */
package app.resource.ids;

public abstract class FinallyStringId
{
    public static final int finallyKeywordId = 2131820545;
}
