/*
 * Holds three int constants; qualify each by class, since other classes reuse these field names
 * with other values.
 */
package app.resource.ids;

public abstract class KeywordDimenIds
{
    public static final int abstractKeywordId = 2131166013;
    public static final int finallyKeywordId = 2131165995;
    public static final int volatileKeywordId = 2131165996;
}
