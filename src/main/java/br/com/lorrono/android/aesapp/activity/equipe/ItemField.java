/*
 * Base layout for list rows that lets subclasses look up child views by tag.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ItemField extends LinearLayout {

    public ItemField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when no view has the tag; a view of the wrong type fails with a
     * ClassCastException at the caller's assignment.
     */
    protected <T> T findAndCast(String tag) {
        return (T) findViewWithTag(tag);
    }
}
