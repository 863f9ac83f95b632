// Stand-in for the maker's com.razrcorp.customui widgets (not served): a text view in the app's font.
package com.razrcorp.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.jaltanex.ankitadave.R;

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(ResourcesCompat.getFont(context, R.font.nunito));
        }
    }
}
