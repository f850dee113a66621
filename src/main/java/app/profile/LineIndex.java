package app.profile;

import android.content.res.Resources;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Index over the lines of a raw text resource. A line starting with a
 * non-whitespace character names a category; each following indented line is
 * an entry and is stored as `&lt;entry&gt; &lt;category&gt;'. Empty lines and
 * lines starting with '#' are skipped.
 */
public class LineIndex {
	/**
	 * Holds one "<entry> <category>" string per indented line, in file order; getLine numbers them
	 * from 1.
	 */
	private final List lines;

	public LineIndex(Resources resources, int resId) {
		lines = new ArrayList();
		try {
			final InputStream in = resources.openRawResource(resId);
			final BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(in)), 1024);
			String category = null;
			for (;;) {
				String line = reader.readLine();
				if (line == null) break;
				// The empty check must come before charAt(0), which would throw on an empty line.
				if (line.length() == 0 || line.charAt(0) == '#') continue;
				if (!Character.isWhitespace(line.charAt(0))) {
					category = line.trim();
				} else {
					// An indented line before any category line stops loading, with that line as
					// the exception message.
					if (category == null)
						throw new RuntimeException(line);
					lines.add(line.trim() + ' ' + category);
				}
			}
			reader.close();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns the entry with the specified 1-based number. Numbers past the
	 * end return the last entry; numbers below 1 return an empty string.
	 */
	public String getLine(int number) {
		// Converts the 1-based number to a list index. With no entries, any number of 1 or more
		// reaches get(-1), which throws IndexOutOfBoundsException.
		number--;
		if (number < 0)
			return "";
		if (number >= lines.size())
			number = lines.size() - 1;
		return (String) lines.get(number);
	}
}
