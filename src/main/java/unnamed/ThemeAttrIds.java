package unnamed;

/**
 * Holds attribute id arrays for a circle flow indicator and a view flow.
 */
public final class ThemeAttrIds {

	public static final int[] circleFlowIndicatorAttrs = { 0x7f010001, 0x7f010002,
			0x7f010003 };

	public static final int[] viewFlowAttrs = { 0x7f010000 };

}
