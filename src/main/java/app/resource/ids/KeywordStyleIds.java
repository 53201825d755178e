/*
 * Holds five int constants with the same keyword names as KeywordDrawableIds, but different
 * values.
 */
package app.resource.ids;

public abstract class KeywordStyleIds
{
    public static final int abstractKeywordId = 2131492929;
    public static final int finallyKeywordId = 2131492892;
    public static final int returnKeywordId = 2131492930;
    public static final int superKeywordId = 2131492932;
    public static final int volatileKeywordId = 2131492894;
}
