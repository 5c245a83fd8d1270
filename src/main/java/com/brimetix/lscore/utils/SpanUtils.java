/*
 * Collects text in one SpannableStringBuilder and remembers where the latest piece starts, so that
 * a following color call covers just that piece. create returns the builder itself, not a copy.
 */
package com.brimetix.lscore.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece; a style call applies to the piece appended last.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Offset where the most recent append began. It stays 0 until the first append.
     */
    private int lastStart = 0;

    public SpanUtils append(CharSequence text) {
        lastStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // Example: append("ab") then append("cd") leaves lastStart at 2, so the span covers
        // offsets 2 to 4. EXCLUSIVE_EXCLUSIVE keeps the color off text appended later at either
        // edge.
        builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }
}
