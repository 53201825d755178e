/*
 * Holds two int constants whose values differ from the same-named fields in the other id classes.
 */
package app.resource.ids;

public abstract class KeywordColorIds
{
    public static final int finallyKeywordId = 2131623937;
    public static final int volatileKeywordId = 2131623938;
}
