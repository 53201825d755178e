/*
 * Holds the widest set of int constants: every keyword name used by any other Keyword id class,
 * plus further keywords and two non-keyword fields. A name here has a different value than the
 * same name in another class. For example, finallyKeywordId is 2131296323 here but 2131886234 in
 * KeywordStringIds, so callers must qualify each field by class.
 */
package app.resource.ids;

public abstract class KeywordMiscIds
{
    /**
     * Fields are listed alphabetically by name and their values follow no order. All 41 values are
     * distinct, so they can serve together as case labels in one switch.
     */
    public static final int abstractKeywordId = 2131296392;
    public static final int breakKeywordId = 2131296833;
    public static final int caseKeywordId = 2131296480;
    public static final int catchKeywordId = 2131296724;
    public static final int classKeywordId = 2131296407;
    public static final int constKeywordId = 2131296709;
    public static final int continueKeywordId = 2131296825;
    public static final int defaultKeywordId = 2131296408;
    public static final int doKeywordId = 2131296576;
    public static final int elseKeywordId = 2131296712;
    public static final int extendsKeywordId = 2131296871;
    public static final int finalKeywordId = 2131296577;
    public static final int finallyKeywordId = 2131296323;
    public static final int forKeywordId = 2131296726;
    public static final int gotoKeywordId = 2131296454;
    public static final int ifKeywordId = 2131296748;
    public static final int implementsKeywordId = 2131296791;
    public static final int importKeywordId = 2131296873;
    public static final int instanceofKeywordId = 2131296559;
    public static final int interfaceKeywordId = 2131296723;
    public static final int nativeKeywordId = 2131296880;
    public static final int newKeywordId = 2131296728;
    public static final int packageKeywordId = 2131296803;
    /**
     * primaryId and secondaryId sit in alphabetical order among the keyword fields but do not
     * follow the keyword naming pattern.
     */
    public static final int primaryId = 2131296897;
    public static final int privateKeywordId = 2131296872;
    public static final int protectedKeywordId = 2131296738;
    public static final int publicKeywordId = 2131296692;
    public static final int returnKeywordId = 2131296403;
    public static final int secondaryId = 2131296905;
    public static final int staticKeywordId = 2131296522;
    public static final int strictfpKeywordId = 2131296591;
    public static final int superKeywordId = 2131296405;
    public static final int switchKeywordId = 2131296834;
    public static final int synchronizedKeywordId = 2131296725;
    public static final int thisKeywordId = 2131296579;
    public static final int throwKeywordId = 2131296736;
    public static final int throwsKeywordId = 2131296521;
    public static final int transientKeywordId = 2131296896;
    public static final int tryKeywordId = 2131296877;
    public static final int volatileKeywordId = 2131296381;
    public static final int whileKeywordId = 2131296578;
}
