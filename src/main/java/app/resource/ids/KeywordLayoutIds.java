/*
 * Holds nine int constants keyed by keyword name. As static final compile-time constants, their
 * values are inlined into callers, so changing one takes effect only in code that is recompiled.
 */
package app.resource.ids;

public abstract class KeywordLayoutIds
{
    public static final int abstractKeywordId = 2131099812;
    public static final int caseKeywordId = 2131099828;
    public static final int classKeywordId = 2131099824;
    public static final int defaultKeywordId = 2131099825;
    public static final int finallyKeywordId = 2131099810;
    public static final int gotoKeywordId = 2131099826;
    public static final int returnKeywordId = 2131099814;
    public static final int superKeywordId = 2131099823;
    public static final int volatileKeywordId = 2131099811;
}
