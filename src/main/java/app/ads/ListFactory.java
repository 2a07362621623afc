/*
 * Returns a new, empty ArrayList on each call, with its element type inferred from the caller.
 */
package app.ads;

import java.util.ArrayList;

public class ListFactory {
	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}
}
