// Stand-in for com.appeaser.imagetransitionlibrary (not served): the picture a shared-element
// transition carries between screens.
package com.appeaser.imagetransitionlibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TransitionImageView extends AppCompatImageView {

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
