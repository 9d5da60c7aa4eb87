package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.application.rational_ft_impl;

/** Opens the test context of the standalone recorder: the project directory becomes the current datastore. */
public class TestContextClient {
	public static void create(String project) {
		rational_ft_impl.setDatastore(project);
	}
}
