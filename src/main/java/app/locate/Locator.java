package app.locate;

import jb.NotNull;

/**
 * Represents a labelled position.
 */
public interface Locator {
	/**
	 * @return the position associated with this declaration
	 */
	@NotNull SourcePosition getPosition();

	/**
	 * @return the label associated with this declaration
	 */
	@NotNull String getLabel();
}
