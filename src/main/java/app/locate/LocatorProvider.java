package app.locate;

import jb.Nullable2;

/**
 * Objects without a locator may return null, so callers must check before use.
 */
public interface LocatorProvider {
	/**
	 * @return the locator associated with this object
	 */
	@Nullable2
	Locator getLocator();
}
