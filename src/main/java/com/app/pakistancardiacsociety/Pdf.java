/*
 * Holds a PDF's display name and URL, both starting as empty strings; being Serializable lets it
 * travel in a Bundle or Intent extra.
 */
package com.app.pakistancardiacsociety;

import java.io.Serializable;

public class Pdf implements Serializable {
	String fileName = "";
	String fileURL = "";

	public String getFileName() {
		return fileName;
	}

	public String getFileURL() {
		return fileURL;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}
	
}
