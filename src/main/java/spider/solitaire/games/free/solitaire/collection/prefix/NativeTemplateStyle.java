/*
 * Plain holder for a native ad template's look: callers assign the public fields directly, as
 * LeaveDialogAndReminderTest does, and each getter returns its field unchanged.
 */
package spider.solitaire.games.free.solitaire.collection.prefix;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

/**
 * Look of a native ad template, read by LeaveDialogTemplateView.setStyles. Unset values (null or
 * 0) leave the layout's own look.
 */
public class NativeTemplateStyle {
    /**
     * Fields are public and unchecked. A getter returns the same reference that was assigned, so a
     * drawable or typeface changed after assignment also changes what the template later reads.
     */
    public ColorDrawable mainBackgroundColor;
    public ColorDrawable primaryTextBackgroundColor;
    public ColorDrawable callToActionBackgroundColor;
    public Typeface primaryTextTypeface;
    public Typeface callToActionTextTypeface;
    /**
     * Colors are packed ARGB ints in the form android.graphics.Color uses, for example Color.RED
     * in the leave-dialog test.
     */
    public int primaryTextTypefaceColor;
    public int callToActionTypefaceColor;
    /**
     * Sizes stay at 0 until assigned, so a text size must be set to a nonzero value to count as
     * set.
     */
    public float primaryTextSize;
    public float callToActionTextSize;

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public ColorDrawable getPrimaryTextBackgroundColor() {
        return primaryTextBackgroundColor;
    }

    public ColorDrawable getCallToActionBackgroundColor() {
        return callToActionBackgroundColor;
    }

    public Typeface getPrimaryTextTypeface() {
        return primaryTextTypeface;
    }

    public Typeface getCallToActionTextTypeface() {
        return callToActionTextTypeface;
    }

    public int getPrimaryTextTypefaceColor() {
        return primaryTextTypefaceColor;
    }

    public int getCallToActionTypefaceColor() {
        return callToActionTypefaceColor;
    }

    public float getPrimaryTextSize() {
        return primaryTextSize;
    }

    public float getCallToActionTextSize() {
        return callToActionTextSize;
    }
}
