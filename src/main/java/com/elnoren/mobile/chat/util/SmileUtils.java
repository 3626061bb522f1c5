/*
 * Pairs each panel emoji with a drawable and turns one emoji into a Spannable whose text is its
 * bracketed name with an image over it. The editable message therefore keeps plain names while the
 * user sees pictures.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elnoren.mobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * Emojis as text: each is written as its name, such as "[微笑]", with its image drawn over it.
 */
public class SmileUtils {

    /**
     * The emojis the smile panel shows, the "[del]" entry last.
     */
    public static final List<SmileEmoji> EMOJIS = Arrays.asList(
            new SmileEmoji("[微笑]", R.drawable.smile_weixiao),
            new SmileEmoji("[大哭]", R.drawable.smile_daku),
            new SmileEmoji("[爱心]", R.drawable.smile_aixin),
            new SmileEmoji("[del]", R.drawable.smile_del));

    private SmileUtils() {
    }

    /**
     * Spanning from 0 to the full length covers the whole name, brackets included, so one image
     * hides all of it. SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after the
     * emoji out of its span.
     */
    public static Spannable getSmiledText(Context context, SmileEmoji smileEmoji) {
        SpannableString text = new SpannableString(smileEmoji.name);
        text.setSpan(new ImageSpan(context, smileEmoji.image), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static class SmileEmoji {
        /**
         * The text that goes into the message, which getSmiledText covers with the image.
         */
        public final String name;
        public final int image;

        public SmileEmoji(String name, int image) {
            this.name = name;
            this.image = image;
        }
    }
}
