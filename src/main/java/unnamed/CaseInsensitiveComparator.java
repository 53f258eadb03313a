/*
 * Orders strings using compareToIgnoreCase; RequestTask uses it to sort encoded query pairs.
 */
package unnamed;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator<String> {

	public final int compare(String s1, String s2) {
		return s1.compareToIgnoreCase(s2);
	}
}
