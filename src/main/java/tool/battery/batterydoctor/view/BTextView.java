/*
 * A text view that applies a font or style chosen by the fontName or typefaceStyle XML attribute.
 * Font assets are loaded once per path into a static cache that every instance shares, keyed by
 * "fonts/" plus the name.
 */
package tool.battery.batterydoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import tool.battery.batterydoctor.R;

public class BTextView extends TextView {

	public BTextView(Context context) {
		super(context);
	}

	public BTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the styled attributes and font assets are skipped.
		if(isInEditMode())
			return;

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BTextView);
		int typefaceStyle = ta.getInt(R.styleable.BTextView_typefaceStyle, 0);
		String fontName = ta.getString(R.styleable.BTextView_fontName);
		ta.recycle();
		if(fontCache == null)
			fontCache = new HashMap<String, Typeface>();
			
		if (fontName != null) {
			if (!fontCache.containsKey("fonts/" + fontName)) {
				fontCache.put("fonts/" + fontName, Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
			}
			setTypeface(fontCache.get("fonts/" + fontName));
		} else if (typefaceStyle > 0) {
			setTypeface(getTypeface(), typefaceStyle);
		}
	}

	static Map<String,Typeface> fontCache = null;
}
