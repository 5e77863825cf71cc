/*
 * A plain mutable holder for a weekday's label and whether it is ticked; RepeatItemClickListener
 * flips checked.
 */
package unnamed;

/** One weekday row of the repeat dialog. */
public class RepeatEntry {
	private String name;
	private boolean checked;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}
}
