package com.torsanex.metarepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.cloudstack.core.service.ServiceIF;

/**
 * Keeps metadata of shared files (thumbnails, markup, versions) in one folder per file under the
 * repository dir (service com.torsanex.metarepository).
 */
public class RepositoryManager implements ServiceIF {

	private static final String VERSIONS = "versions";

	private String repositoryDir;
	private Map<String, String> types = new HashMap<String, String>();

	public void setRepositoryDir(String repositoryDir) {
		this.repositoryDir = repositoryDir;
	}

	/** Registers a kind of metadata file and the pattern of its name (%n name, %e extension). */
	public void registerType(String name, String pattern) {
		types.put(name, pattern);
	}

	/** The folder of filePath's metadata, named by the MD5 of the path, made when missing. */
	public String getAbsoluteRepositoryPath(String filePath) {
		File dir = new File(repositoryDir, md5(filePath));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The folder of filePath's versions, inside its metadata folder, made when missing. */
	public String getRepositaryPathForVersioning(String filePath) {
		File dir = new File(getAbsoluteRepositoryPath(filePath), VERSIONS);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
