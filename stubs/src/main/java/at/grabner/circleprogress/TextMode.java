// Stand-in for CircleProgressView's TextMode (at.grabner.circleprogress): what the circle writes
// in its middle.
package at.grabner.circleprogress;

/**
 * Text shown inside a {@link CircleProgressView}.
 */
public enum TextMode {
    /**
     * No text.
     */
    TEXT,
    /**
     * The value, followed by "%" while the unit is visible.
     */
    PERCENT
}
