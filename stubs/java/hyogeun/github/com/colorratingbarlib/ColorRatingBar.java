/*
 * Stand-in for the ColorRatingBar library (hyogeun.github.com.colorratingbarlib, not served): a
 * plain RatingBar; the colours the library adds are not used by the app.
 */
package hyogeun.github.com.colorratingbarlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ColorRatingBar extends RatingBar {

    public ColorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
