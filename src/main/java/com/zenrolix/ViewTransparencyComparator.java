/*
 * Orders views by whether their background counts as translucent, putting views with a
 * ColorDrawable background of alpha 255 before translucent ones. A missing or non-ColorDrawable
 * background is treated as color 0, alpha 0, and so counts as translucent.
 */
package com.zenrolix;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ViewTransparencyComparator implements Comparator<View> {
    @Override
    public final int compare(View view1, View view2) {
        Drawable background1 = view1.getBackground();
        boolean isTranslucent2 = false;
        Integer color = null;
        ColorDrawable colorDrawable1 = (ColorDrawable)((background1 instanceof ColorDrawable) ? background1 : null);
        if (colorDrawable1 != null) {
            color = colorDrawable1.getColor();
        }
        Integer color2 = color;
        if (color2 == null) {
            color2 = 0;
        }
        boolean isTranslucent1 = Color.alpha(color2) < 255;
        Drawable background2 = view2.getBackground();
        color = null;
        ColorDrawable colorDrawable2 = (ColorDrawable)((background2 instanceof ColorDrawable) ? background2 : null);
        if (colorDrawable2 != null) {
            color = colorDrawable2.getColor();
        }
        color2 = color;
        if (color2 == null) {
            color2 = 0;
        }
        if (Color.alpha(color2) < 255) {
            isTranslucent2 = true;
        }
        // false sorts before true, so opaque views come first; for example, an opaque view against
        // one with no background gives a negative result, and two opaque views give 0.
        return ComparisonsKt.compareValues(isTranslucent1, isTranslucent2);
    }
}
