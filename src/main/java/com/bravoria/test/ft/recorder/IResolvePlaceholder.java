package com.bravoria.test.ft.recorder;

/**
 * A placeholder resolver: gives the text for one %name:argument% placeholder of a template.
 */
public interface IResolvePlaceholder {
	/**
	 * @param placeholder the name before the colon, e.g. "script"
	 * @param argument the text after the colon, e.g. "insertBefore" (may be "")
	 * @param line the 1-based output line the placeholder stands on, so a resolver can record
	 *        insertion points
	 * @return the replacement text; null when the placeholder is unknown; or one of the markers
	 *         Placeholders.DELETE_LINE and Placeholders.IGNORE_FOLLOWING
	 */
	String resolve(String placeholder, String argument, int line);
}
