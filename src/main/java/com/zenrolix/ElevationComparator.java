/*
 * Orders views by ascending elevation, so sorting puts the lowest view first. Equal elevations
 * compare as zero.
 */
package com.zenrolix;

import android.view.View;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ElevationComparator implements Comparator<View> {

    @Override
    public int compare(View first, View second) {
        return ComparisonsKt.compareValues(first.getElevation(), second.getElevation());
    }
}
