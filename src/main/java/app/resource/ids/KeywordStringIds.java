/*
 * Holds 26 int constants, each named after a keyword that also has a field in KeywordMiscIds. The
 * values are all distinct within this class.
 */
package app.resource.ids;

public abstract class KeywordStringIds
{
    /**
     * Each value is a compile-time literal, so code using it embeds the number itself and must be
     * rebuilt to see a change.
     */
    public static final int abstractKeywordId = 2131886236;
    public static final int caseKeywordId = 2131886246;
    public static final int catchKeywordId = 2131886266;
    public static final int classKeywordId = 2131886239;
    public static final int constKeywordId = 2131886260;
    public static final int defaultKeywordId = 2131886243;
    public static final int doKeywordId = 2131886251;
    public static final int elseKeywordId = 2131886261;
    public static final int finalKeywordId = 2131886252;
    /**
     * This differs from FinallyStringId.finallyKeywordId (2131820545), so choose the class
     * deliberately.
     */
    public static final int finallyKeywordId = 2131886234;
    public static final int forKeywordId = 2131886269;
    public static final int gotoKeywordId = 2131886244;
    public static final int instanceofKeywordId = 2131886249;
    public static final int interfaceKeywordId = 2131886262;
    public static final int newKeywordId = 2131886270;
    public static final int publicKeywordId = 2131886257;
    public static final int returnKeywordId = 2131886237;
    public static final int staticKeywordId = 2131886248;
    public static final int strictfpKeywordId = 2131886256;
    public static final int superKeywordId = 2131886238;
    public static final int synchronizedKeywordId = 2131886267;
    public static final int thisKeywordId = 2131886255;
    public static final int throwKeywordId = 2131886272;
    public static final int throwsKeywordId = 2131886247;
    public static final int volatileKeywordId = 2131886235;
    public static final int whileKeywordId = 2131886253;
}
