package se.elnolia.cello.configirpimpl;

import java.util.StringTokenizer;

import org.omg.CosNaming.NameComponent;

/**
 * Converts between a distinguished name string and a CORBA name: one name component per
 * comma-separated part, with the part as id and an empty kind.
 */
public class EasyNaming {

	private EasyNaming() {
	}

	/**
	 * @return one component per comma-separated part of the name; none for ""
	 */
	public static NameComponent[] str2name(String name) {
		// Empty parts are dropped: "a,,b" gives two components, which name2str joins as "a,b".
		StringTokenizer parts = new StringTokenizer(name, ",");
		NameComponent[] result = new NameComponent[parts.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new NameComponent(parts.nextToken(), "");
		}
		return result;
	}

	/**
	 * @return the ids of the components joined with commas
	 */
	public static String name2str(NameComponent[] name) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < name.length; i++) {
			if (i > 0) {
				result.append(',');
			}
			// Only the id is written, so a component's kind does not survive the round trip.
			result.append(name[i].id);
		}
		return result.toString();
	}
}
