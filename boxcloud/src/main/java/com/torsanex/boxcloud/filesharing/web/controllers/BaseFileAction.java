package com.torsanex.boxcloud.filesharing.web.controllers;

import com.torsanex.boxcloud.api.BaseAPIAction;
import com.torsanex.boxcloud.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An API action that answers with a file.
 */
public class BaseFileAction extends BaseAPIAction {

	private static final long serialVersionUID = 1L;

	/** The MIME type of a file extension (no dot), application/octet-stream when unknown. */
	public String getMimeType(String extension) {
		String type = getServletContext().getMimeType("file" + Constants.DOT + extension.toLowerCase());
		return type == null ? Constants.APPLICATION_OCTET_STREAM : type;
	}

	/** Sends the file at path with its MIME type; false, with nothing sent, when there is none. */
	public boolean streamFile(HttpServletRequest request, HttpServletResponse response, String path)
			throws FileNotFoundException, IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		response.setContentType(getMimeType(path.substring(path.lastIndexOf(Constants.DOT) + 1)));
		response.setContentLength((int) file.length());
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			in.close();
		}
		return true;
	}
}
