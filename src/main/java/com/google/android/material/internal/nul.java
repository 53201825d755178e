package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class nul
{
    public static interface lpT8
    {

        public abstract void finally__2();

        public abstract int[] getState();

        public abstract boolean onStateChange(int[] states); 
    }


    private TextAppearance class__2;
    private final TextAppearanceFontCallback volatile__2 = new TextAppearanceFontCallback() {

        public void onFontRetrievalFailed(int reason)
        {
            // Marks the width stale before notifying, so a callback that measures again gets a
            // fresh value.
            nul.this.return__2 = true;
            lpT8 t = (lpT8)nul.this.super__2.get();
            if (t != null)
            {
                t.finally__2();
            }
        }

        public void onFontRetrieved(Typeface tf, boolean isFallback)
        {
            // A fallback typeface neither invalidates the width nor notifies.
            if (isFallback)
            {
                return;
            }
            nul.this.return__2 = true;
            lpT8 t = (lpT8)nul.this.super__2.get();
            if (t != null)
            {
                t.finally__2();
            }
        }

    };
    private final TextPaint finally__2;
    // true while the cached width has to be measured again
    private boolean return__2 = true;
    /**
     * Held weakly; get() may return null, so every use checks it.
     */
    private WeakReference super__2;
    private float abstract__2;

    public nul(lpT8 cb) {
        super__2 = new WeakReference(null);
        finally__2 = new TextPaint(1);
        default__2(cb);
    }

    private float abstract__2(CharSequence text) {
        float f = 0.0F;
        if (text != null)
        {
            f = finally__2.measureText(text, 0, text.length());
        }
        return f;
    }

    /**
     * Returns the cached width while return__2 is false and ignores text then, so a caller
     * switching text must call case__2(true) first. Example: after measuring "abc",
     * class__2("abcdef") still returns the width of "abc".
     */
    public float class__2(String text)
    {
        float f;
        if (!return__2)
        {
            f = abstract__2;
        } else
        {
            f = abstract__2(text);
            abstract__2 = f;
            return__2 = false;
        }
        return f;
    }

    public void default__2(lpT8 callback)
    {
        super__2 = new WeakReference(callback);
    }

    public void case__2(boolean flag)
    {
        return__2 = flag;
    }

    /**
     * Passing the same resource reference again does nothing. The callback's drawable state is
     * copied onto the paint between updateMeasureState and updateDrawState. A null resource
     * leaves the paint as it is but still notifies the callback.
     */
    public void goto__2(TextAppearance resource, Context context)
    {
        if (class__2 != resource)
        {
            class__2 = resource;
            if (resource != null)
            {
                resource.updateMeasureState(context, finally__2, volatile__2);
                lpT8 callback2 = (lpT8)super__2.get();
                if (callback2 != null)
                {
                    finally__2.drawableState = callback2.getState();
                }
                resource.updateDrawState(context, finally__2, volatile__2);
                return__2 = true;
            }
            lpT8 callback3 = (lpT8)super__2.get();
            if (callback3 != null)
            {
                callback3.finally__2();
                callback3.onStateChange(callback3.getState());
            }
        }
    }

    public TextAppearance return__2() {
        return class__2;
    }

    public TextPaint super__2() {
        return finally__2;
    }

    /**
     * Requires a non-null resource already set through goto__2.
     */
    public void throws__2(Context context)
    {
        class__2.updateDrawState(context, finally__2, volatile__2);
    }
}
