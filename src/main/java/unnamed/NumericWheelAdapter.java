/*
 * Fixed numeric range whose items are computed on demand, not stored.
 */
package unnamed;

/** The numbers min..max as wheel items, each formatted with format (e.g. "%02d"). */
public class NumericWheelAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		// The range is inclusive: min 0 and max 59 give 60 items.
		return max - min + 1;
	}

	public String getItem(int index) {
		// With min 0 and "%02d", index 5 gives "05"; the index isn't checked against the range.
		return String.format(format, min + index);
	}
}
