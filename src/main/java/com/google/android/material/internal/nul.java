package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class nul
{
    public static interface TextDrawableDelegate
    {

        public abstract void onTextSizeChange();

        public abstract int[] getState();

        public abstract boolean onStateChange(int[] states); 
    }


    private TextAppearance textAppearance;
    private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {

        public void onFontRetrievalFailed(int reason)
        {
            // Marks the width stale before notifying, so a callback that measures again gets a
            // fresh value.
            nul.this.textWidthDirty = true;
            TextDrawableDelegate t = nul.this.delegate.get();
            if (t != null)
            {
                t.onTextSizeChange();
            }
        }

        public void onFontRetrieved(Typeface tf, boolean isFallback)
        {
            // A fallback typeface neither invalidates the width nor notifies.
            if (isFallback)
            {
                return;
            }
            nul.this.textWidthDirty = true;
            TextDrawableDelegate t = nul.this.delegate.get();
            if (t != null)
            {
                t.onTextSizeChange();
            }
        }

    };
    private final TextPaint textPaint;
    // true while the cached width has to be measured again
    private boolean textWidthDirty = true;
    /**
     * Held weakly; get() may return null, so every use checks it.
     */
    private WeakReference<TextDrawableDelegate> delegate;
    private float textWidth;

    public nul(TextDrawableDelegate cb) {
        delegate = new WeakReference<>(null);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        setDelegate(cb);
    }

    private float calculateTextWidth(CharSequence text) {
        float f = 0.0F;
        if (text != null)
        {
            f = textPaint.measureText(text, 0, text.length());
        }
        return f;
    }

    /**
     * Returns the cached width while textWidthDirty is false and ignores text then, so a caller
     * switching text must call setTextWidthDirty(true) first. Example: after measuring "abc",
     * getTextWidth("abcdef") still returns the width of "abc".
     */
    public float getTextWidth(String text)
    {
        float f;
        if (!textWidthDirty)
        {
            f = textWidth;
        } else
        {
            f = calculateTextWidth(text);
            textWidth = f;
            textWidthDirty = false;
        }
        return f;
    }

    public void setDelegate(TextDrawableDelegate callback)
    {
        delegate = new WeakReference<>(callback);
    }

    public void setTextWidthDirty(boolean flag)
    {
        textWidthDirty = flag;
    }

    /**
     * Passing the same resource reference again does nothing. The callback's drawable state is
     * copied onto the paint between updateMeasureState and updateDrawState. A null resource
     * leaves the paint as it is but still notifies the callback.
     */
    public void setTextAppearance(TextAppearance resource, Context context)
    {
        if (textAppearance != resource)
        {
            textAppearance = resource;
            if (resource != null)
            {
                resource.updateMeasureState(context, textPaint, fontCallback);
                TextDrawableDelegate callback2 = delegate.get();
                if (callback2 != null)
                {
                    textPaint.drawableState = callback2.getState();
                }
                resource.updateDrawState(context, textPaint, fontCallback);
                textWidthDirty = true;
            }
            TextDrawableDelegate callback3 = delegate.get();
            if (callback3 != null)
            {
                callback3.onTextSizeChange();
                callback3.onStateChange(callback3.getState());
            }
        }
    }

    public TextAppearance getTextAppearance() {
        return textAppearance;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * Requires a non-null resource already set through setTextAppearance.
     */
    public void updateTextPaintDrawState(Context context)
    {
        textAppearance.updateDrawState(context, textPaint, fontCallback);
    }
}
