/*
 * Text view that fixes its typeface when it is built. With no attributes it uses the regular Arial
 * asset; with attributes it reads textStyle and uses the bold asset for any non-normal style. The
 * font is loaded through FontUtils.getTypeface.
 */
package com.prilaren.startmenu.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.prilaren.startmenu.utils.FontUtils;
import com.prilaren.startmenu.utils.Lo;

public class ArialTextView extends AppCompatTextView {

    private final static String TAG = "StartMenuTAG_ArialTextView";

    public ArialTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ArialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Each constructor calls this after the superclass has applied the XML attributes, so the
     * typeface set here replaces any typeface those attributes chose.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] textStyle = {android.R.attr.textStyle};
            TypedArray typedArray = context.obtainStyledAttributes(attrs, textStyle);
            // Index 0 is the only entry of the textStyle array. A view with no textStyle attribute
            // reads the default 0, meaning normal, so it gets the regular font.
            int style = typedArray.getInt(0, 0);
            // Any non-normal text style uses the bold font
            String font = style == 0 ? "fonts/arial.ttf" : "fonts/arial_bold.ttf";
            Lo.d(TAG, "FONT NAME: " + style);
            setTypeface(FontUtils.getTypeface(context, font));
            // The TypedArray is recycled after its last read and is not used again.
            typedArray.recycle();
        } else {
            Lo.d(TAG, "EMPTY FONT NAME: ARIAL");
            setTypeface(FontUtils.getTypeface(context, "fonts/arial.ttf"));
        }
    }
}
