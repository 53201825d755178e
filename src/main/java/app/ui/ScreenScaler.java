/*
 * Rescales view sizes, margins, padding and text sizes to the current display. initialize or
 * initScale measures the screen once and stores ratios and a density factor in static fields.
 * scaleWidth and scaleHeight multiply by those fields, and scaleViewTree applies them depth first,
 * parent before children.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

// Scales layouts designed for a 1080x1920 screen at 420 dpi to the current screen.
public abstract class ScreenScaler
{
    private static Activity activity;
    private static boolean isPortrait = true;
    private static double screenHeight = 1920.0;
    private static double screenWidth = 1080.0;
    /**
     * Until initScale runs, both ratios and densityFactor stay 1.0, so every scale call returns
     * its input unchanged.
     */
    private static double widthRatio = 1.0;
    private static double heightRatio = 1.0;
    private static double baseDensity = 420.0;
    /**
     * This is 420 divided by the screen's densityDpi, so a 320 dpi screen gives 1.3125.
     */
    private static double densityFactor = 1.0;

    public static void scaleViewTree(View root) { applyLayoutScale(root); if (root instanceof ViewGroup) { ViewGroup parent = (ViewGroup) root; for (int i = 0; i < parent.getChildCount(); i++) { scaleViewTree(parent.getChildAt(i)); } } }
    /**
     * Example: a 720x1280 portrait screen at 320 dpi gives widthRatio 720/1080 ≈ 0.667 and
     * heightRatio 1280/1920 ≈ 0.667.
     */
    public static void initScale(Context context) { int[] screenSize = getScreenSize(context); Log.i("new screen size", screenSize[0] + "x" + screenSize[1]); screenWidth = screenSize[0]; screenHeight = screenSize[1]; baseDensity = context.getResources().getDisplayMetrics().densityDpi; densityFactor = 420.0 / baseDensity; if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { isPortrait = true; } else { isPortrait = false; } widthRatio = screenWidth / 1080.0; heightRatio = screenHeight / 1920.0; }
    /**
     * In landscape the ratios swap. In the portrait example, scaleWidth(300) = 300 × 0.667 ×
     * 1.3125 = 262.5, and callers truncate it to 262.
     */
    public static double scaleWidth(double widthPx) { return widthPx * (isPortrait ? widthRatio : heightRatio) * densityFactor; }
    public static void scaleView(View root) { scaleViewTree(root); }
    public static double scaleHeight(double heightPx) { return heightPx * (isPortrait ? heightRatio : widthRatio) * densityFactor; }
    /**
     * Uses the display's getWidth and getHeight when getSize throws NoSuchMethodError at runtime.
     */
    private static int[] getScreenSize(Context context) { int screenSize[] = new int[2]; Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); Point size = new Point(); try { display.getSize(size); } catch (NoSuchMethodError e) { size.x = display.getWidth(); size.y = display.getHeight(); } screenSize[0] = size.x; screenSize[1] = size.y; return screenSize; }
    public static void initialize(Activity a) { activity = a; initScale(activity.getApplicationContext()); }
    /**
     * Only positive fixed sizes and margins change, so MATCH_PARENT, WRAP_CONTENT and zero keep
     * their values. Start and end margins are then copied from the scaled left and right. Text
     * size is read in pixels and scaled by the height factor. Values are overwritten in place, so
     * scaling a view twice compounds the factors.
     */
    public static void applyLayoutScale(View view) { ViewGroup.LayoutParams lp = view.getLayoutParams(); if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.width > 0) { lp.width = (int) scaleWidth(lp.width); } if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height > 0) { lp.height = (int) scaleHeight(lp.height); } if (lp instanceof ViewGroup.MarginLayoutParams) { ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp; if (mp.leftMargin > 0) { mp.leftMargin = (int) scaleWidth(mp.leftMargin); } if (mp.rightMargin > 0) { mp.rightMargin = (int) scaleWidth(mp.rightMargin); } if (mp.topMargin > 0) { mp.topMargin = (int) scaleHeight(mp.topMargin); } if (mp.bottomMargin > 0) { mp.bottomMargin = (int) scaleHeight(mp.bottomMargin); } try { mp.setMarginStart(mp.leftMargin); mp.setMarginEnd(mp.rightMargin); } catch (Exception e) { } } view.setLayoutParams(lp); view.setPadding((int) scaleWidth(view.getPaddingLeft()), (int) scaleHeight(view.getPaddingTop()), (int) scaleWidth(view.getPaddingRight()), (int) scaleHeight(view.getPaddingBottom())); if (view instanceof TextView) { TextView textView = (TextView) view; textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) scaleHeight(textView.getTextSize())); } }
}
