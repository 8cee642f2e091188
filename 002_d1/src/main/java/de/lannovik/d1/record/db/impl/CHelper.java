package de.lannovik.d1.record.db.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a description between its line list and the text of a "description" element.
 */
final class CHelper {

	/**
	 * Joins the lines with line breaks. Null or an empty list gives "".
	 */
	static String descriptionToXml(final List<String> aDescription) {
		if ((aDescription == null) || aDescription.isEmpty()) return "";
		return String.join("\n", aDescription);
	}

	/**
	 * Splits the text at line breaks and trims each line. Blank lines at the start and at the end
	 * are dropped, so null or blank text gives an empty list.
	 */
	static List<String> descriptionFromXml(final String aText) {
		final List<String> result = new ArrayList<String>();
		if (aText == null) return result;
		for (final String line : aText.split("\r\n|\r|\n")) {
			result.add(line.trim());
		}
		while (!result.isEmpty() && result.get(0).isEmpty()) {
			result.remove(0);
		}
		while (!result.isEmpty() && result.get(result.size() - 1).isEmpty()) {
			result.remove(result.size() - 1);
		}
		return result;
	}

	private CHelper() {
		super();
	}

}
