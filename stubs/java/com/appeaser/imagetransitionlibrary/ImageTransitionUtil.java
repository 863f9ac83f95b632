// Stand-in for com.appeaser.imagetransitionlibrary (not served): the shared-element callback of a screen
// entered with a picture transition, which shows the picture as it ends.
package com.appeaser.imagetransitionlibrary;

import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;

public class ImageTransitionUtil {
    public static final SharedElementCallback DEFAULT_SHARED_ELEMENT_CALLBACK = new SharedElementCallback() {
        @Override
        public void onSharedElementEnd(List<String> names, List<View> elements, List<View> snapshots) {
            for (View element : elements) {
                element.setVisibility(View.VISIBLE);
            }
        }
    };
}
