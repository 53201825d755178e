package adfree;

import com.galvolix.videoaudiochanger.R;

public abstract class StyleableAttrs
{
    /**
     * The RemoveAdView declare-styleable and the indexes of its in and out animation attributes.
     */
    public static final int[] styleable;
    public static final int inAnimationAttr;
    public static final int outAnimationAttr;

    /**
     * Both indexes point into styleable, the array passed to obtainStyledAttributes; set here, so
     * read at run time.
     */
    static
    {
        styleable = R.styleable.RemoveAdView;
        inAnimationAttr = R.styleable.RemoveAdView_inAnimation;
        outAnimationAttr = R.styleable.RemoveAdView_outAnimation;
    }
}
