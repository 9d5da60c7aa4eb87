package com.bravoria.test.ft.recorder;

/**
 * Template processor: replaces each %name:argument% placeholder with the text its resolver gives.
 * <ul>
 * <li>The resolver is passed the 1-based number of the output line the placeholder stands on
 *     (lines already deleted and lines added by earlier multi-line values counted as written).</li>
 * <li>A resolver result of DELETE_LINE drops the whole line holding the placeholder.</li>
 * <li>A result of IGNORE_FOLLOWING ends the output at the placeholder in simplified-script mode;
 *     otherwise its line is dropped like DELETE_LINE.</li>
 * <li>A '^' right before a placeholder upper-cases the first letter of its value.</li>
 * <li>An unknown placeholder (null result) stays as written in file mode, since a whole script may
 *     hold '%' of its own; otherwise it becomes "".</li>
 * </ul>
 * A placeholder name starts with a letter and holds letters, digits and '_'; the argument runs to
 * the next '%' on the same line and may be empty.
 */
public class Placeholders {

	public static final String DELETE_LINE = "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***";
	public static final String IGNORE_FOLLOWING = "*** IGNORE ANYTHING FOLLOWING THIS PLACEHOLDER ***";

	private IResolvePlaceholder resolver = null;
	private boolean fileMode = false;
	private boolean simplifiedScript = false;

	public Placeholders(IResolvePlaceholder resolver) {
		this(resolver, false, false);
	}

	/**
	 * @param fileMode true when the text is a whole script or template file
	 */
	public Placeholders(IResolvePlaceholder resolver, boolean fileMode) {
		this(resolver, fileMode, false);
	}

	/**
	 * @param simplifiedScript true to end the output at an IGNORE_FOLLOWING result
	 */
	public Placeholders(IResolvePlaceholder resolver, boolean fileMode, boolean simplifiedScript) {
		this.resolver = resolver;
		this.fileMode = fileMode;
		this.simplifiedScript = simplifiedScript;
	}

	public String process(String text) {
		StringBuffer out = new StringBuffer(text.length());
		int outLine = 1;
		int pos = 0;
		int length = text.length();

		while (pos < length) {
			// one input line: its content and its own line terminator
			int end = pos;
			while (end < length && text.charAt(end) != '\r' && text.charAt(end) != '\n')
				end++;
			int next = end;
			if (next < length && text.charAt(next) == '\r')
				next++;
			if (next < length && text.charAt(next) == '\n' && (next == end || text.charAt(next - 1) == '\r'))
				next++;

			StringBuffer lineOut = new StringBuffer();
			String marker = null;
			int i = pos;
			while (i < end) {
				char ch = text.charAt(i);
				boolean caret = (ch == '^' && i + 1 < end && text.charAt(i + 1) == '%');
				int start = caret ? i + 1 : i;
				int close = (text.charAt(start) == '%') ? placeholderEnd(text, start, end) : -1;
				if (close < 0) {
					lineOut.append(ch);
					i++;
					continue;
				}
				String body = text.substring(start + 1, close);
				int colon = body.indexOf(':');
				String value = resolver.resolve(body.substring(0, colon), body.substring(colon + 1),
						outLine + countLineBreaks(lineOut));
				if (DELETE_LINE.equals(value) || IGNORE_FOLLOWING.equals(value)) {
					marker = value;
					break;
				}
				if (value == null && fileMode) {
					lineOut.append(text.substring(i, start + 1));
					i = start + 1;
					continue;
				}
				if (value == null)
					value = "";
				if (caret && value.length() > 0)
					value = Character.toUpperCase(value.charAt(0)) + value.substring(1);
				lineOut.append(value);
				i = close + 1;
			}

			if (IGNORE_FOLLOWING.equals(marker) && simplifiedScript) {
				out.append(lineOut);
				break;
			}
			if (marker == null) {
				out.append(lineOut).append(text.substring(end, next));
				outLine += countLineBreaks(lineOut) + (next > end ? 1 : 0);
			}
			pos = next;
		}
		return out.toString();
	}

	/**
	 * Processes a template fragment for a script statement: trailing line ends are dropped and every
	 * non-empty line starts with indent.
	 */
	public String process(String text, String indent) {
		String result = process(text);
		int end = result.length();
		while (end > 0 && (result.charAt(end - 1) == '\r' || result.charAt(end - 1) == '\n'))
			end--;

		StringBuffer out = new StringBuffer();
		boolean lineStart = true;
		for (int i = 0; i < end; i++) {
			char ch = result.charAt(i);
			if (ch == '\r' || ch == '\n') {
				lineStart = true;
			} else if (lineStart) {
				out.append(indent);
				lineStart = false;
			}
			out.append(ch);
		}
		return out.toString();
	}

	/**
	 * @return the index of the '%' closing the placeholder that opens at start, or -1 when the text
	 *         there is no placeholder
	 */
	private int placeholderEnd(String text, int start, int lineEnd) {
		int i = start + 1;
		if (i >= lineEnd || !Character.isLetter(text.charAt(i)))
			return -1;
		while (i < lineEnd && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'))
			i++;
		if (i >= lineEnd || text.charAt(i) != ':')
			return -1;
		int close = text.indexOf('%', i + 1);
		return (close >= 0 && close < lineEnd) ? close : -1;
	}

	private static int countLineBreaks(CharSequence s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\n' || (ch == '\r' && (i + 1 >= s.length() || s.charAt(i + 1) != '\n')))
				count++;
		}
		return count;
	}
}
