package tool.battery.batterydoctor;

/**
 * Attribute sets that custom views read with obtainStyledAttributes.
 */
public final class StyleableAttrs {

	/** BTextView: index 0 the typeface style (integer), index 1 the font file name under assets/fonts. */
	public static final int[] FONT_TEXT_VIEW = R.styleable.BTextView;

	private StyleableAttrs() {
	}
}
