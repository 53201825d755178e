/*
 * Holds five int constants reached by static access. The class is abstract with no abstract
 * methods, so it cannot be instantiated and serves only as a namespace.
 */
package app.resource.ids;

public abstract class KeywordDrawableIds
{
    public static final int abstractKeywordId = 2131230895;
    public static final int finallyKeywordId = 2131230892;
    public static final int returnKeywordId = 2131230896;
    public static final int superKeywordId = 2131230898;
    public static final int volatileKeywordId = 2131230893;
}
