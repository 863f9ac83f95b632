// Stand-in for the maker's com.razrcorp.customui widgets (not served): a long text shown shortened, with
// "Read more" to see all of it.
package com.razrcorp.customui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ReadMoreOption {
    private static final int SHOWN = 100;

    private ReadMoreOption() {
    }

    public void addReadMoreTo(TextView view, CharSequence text) {
        if (text == null || text.length() <= SHOWN) {
            view.setText(text);
            return;
        }
        SpannableStringBuilder shortened = new SpannableStringBuilder(text.subSequence(0, SHOWN)).append("... ");
        int start = shortened.length();
        shortened.append("Read more");
        shortened.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                view.setText(text);
            }
        }, start, shortened.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(shortened);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public ReadMoreOption build() {
            return new ReadMoreOption();
        }
    }
}
