package com.bravoria.test.ft.application;

/**
 * Process-wide state the plug-in shares with its host: the IDE client (null when there is none)
 * and the current datastore (project directory).
 */
public class rational_ft_impl {
	private static IRational_ide ideClient = null;
	private static String datastore = null;

	public static IRational_ide getIDEClient() {
		return ideClient;
	}

	public static void setIDEClient(IRational_ide client) {
		ideClient = client;
	}

	/**
	 * The datastore set by TestContextClient.create(project), else the system property rt.datastore,
	 * else the working directory.
	 */
	public static String getDatastore() {
		if (datastore != null)
			return datastore;
		return System.getProperty("rt.datastore", System.getProperty("user.dir")); //$NON-NLS-1$
	}

	public static void setDatastore(String project) {
		datastore = project;
	}
}
