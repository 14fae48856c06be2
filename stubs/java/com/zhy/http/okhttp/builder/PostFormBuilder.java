/*
 * Stand-in for okhttputils' PostFormBuilder: collects url, form params and an optional file for a
 * POST, then builds a RequestCall. Written from the project's call chains.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder {

	/** One file part of a multipart POST. */
	public static class FileInput {
		public final String key;
		public final String filename;
		public final File file;

		public FileInput(String key, String filename, File file) {
			this.key = key;
			this.filename = filename;
			this.file = file;
		}
	}

	private String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final List<FileInput> files = new ArrayList<FileInput>();

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	/** Replaces the params with a copy of the given map (the caller's map is never changed). */
	public PostFormBuilder params(Map<String, String> params) {
		this.params.clear();
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	public PostFormBuilder addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	/** Adds a file part; the request is then sent as multipart/form-data. */
	public PostFormBuilder addFile(String name, String filename, File file) {
		files.add(new FileInput(name, filename, file));
		return this;
	}

	public RequestCall build() {
		return new RequestCall(url, new LinkedHashMap<String, String>(params), new ArrayList<FileInput>(files));
	}
}
