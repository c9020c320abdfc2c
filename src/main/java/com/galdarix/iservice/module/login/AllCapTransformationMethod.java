/*
 * Gives ReplacementTransformationMethod two parallel 26-letter arrays, so the lowercase letter at
 * each index displays as the uppercase letter at the same index. With allCaps false both arrays
 * are empty and nothing is replaced.
 */
package com.galdarix.iservice.module.login;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows a-z as A-Z when allCaps is set; the text itself is unchanged.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final boolean allCaps;

    public AllCapTransformationMethod(boolean allCaps) {
        this.allCaps = allCaps;
    }

    @Override
    protected char[] getOriginal() {
        return allCaps ? LOWER : new char[0];
    }

    @Override
    protected char[] getReplacement() {
        return allCaps ? UPPER : new char[0];
    }
}
