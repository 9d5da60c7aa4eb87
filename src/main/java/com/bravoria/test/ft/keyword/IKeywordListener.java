package com.bravoria.test.ft.keyword;

/** Receives the keyword recording events of KeywordRecordStore; each method gets the selected keyword, or the script name. */
public interface IKeywordListener {
	void keywordSelected(String keyword);

	void keywordRecordingStart(String keyword);

	void keywordRecordingDone(String keyword);

	void keywordScriptName(String scriptName);
}
