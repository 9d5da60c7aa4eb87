package com.bravoria.test.ft.manualtest.interfaces;

/**
 * A manual (keyword) test whose keyword file is brought up to date after a keyword is recorded.
 */
public interface IManualTest {
	void updateKeywordFile() throws Exception;
}
