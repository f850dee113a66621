package details;

/**
 * The extra text that the info screen shows for an item.
 */
public class ItemDetails {
	private final CharSequence text;

	public ItemDetails(CharSequence text) {
		this.text = text;
	}

	public CharSequence getText() {
		return text;
	}
}
