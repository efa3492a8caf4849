/*
 * Supplies a file as body content: each openStream call opens a new FileInputStream, and the
 * length is the file's current size on disk.
 */
package com.mob.tools.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 表示一个文件的实体内容
 * 
 */
public class FileBody extends EntityBody {
	private File file;

	protected InputStream openStream() throws Throwable {
		return new FileInputStream(file);
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setPath(String path) {
		file = new File(path);
	}

	protected long getLength() throws Throwable {
		return file.length();
	}

	public String toString() {
		return file.toString();
	}

}
