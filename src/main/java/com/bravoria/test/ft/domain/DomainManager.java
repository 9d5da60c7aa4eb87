package com.bravoria.test.ft.domain;

/** What the recorder must do with each domain of test objects. */
public class DomainManager {
	/**
	 * @return whether the domain must be sent "prepareDomainsForRecording" before recording: the
	 *         Java domain, the only one here, records its components as they are, so never
	 */
	public static boolean shouldPrepareForRecording(String domainName) {
		return false;
	}
}
