package oracle.wsm.policy.util;

import java.util.Map;

/**
 * Names the resource that policies are attached to, as terms such as DOMAIN=base_domain.
 */
public class ResourcePattern {
	public enum Term {
		SUBJECT_TYPE, DOMAIN, SERVER, PLATFORM, IMPLEMENTATION, APPLICATION, MODULE, SERVICE, REFERENCE, PORT
	}

	public enum SubjectType {
		MANAGED_SERVICE_PORT, MANAGED_REFERENCE_PORT
	}

	private final Map<String, String> terms;

	public ResourcePattern(Map<String, String> terms) {
		// Kept, not copied: later changes to the map show in the pattern.
		this.terms = terms;
	}

	/**
	 * The given terms as NAME=value pairs in Term's order, joined by ";"; a term without a value is
	 * left out.
	 */
	public String getResourcePattern() {
		StringBuilder pattern = new StringBuilder();
		for (Term term : Term.values()) {
			String value = terms.get(term.toString());
			if (null != value) {
				if (pattern.length() > 0) {
					pattern.append(';');
				}
				// Map order doesn't matter: {SERVER=default, DOMAIN=base_domain} gives
				// DOMAIN=base_domain;SERVER=default. Keys that name no Term are ignored.
				pattern.append(term).append('=').append(value);
			}
		}
		return pattern.toString();
	}

	@Override
	public String toString() {
		return getResourcePattern();
	}
}
