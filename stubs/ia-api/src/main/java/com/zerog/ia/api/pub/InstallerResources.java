/*
 * Stand-in for the installer's custom-code API (package com.zerog.ia.api.pub), which no registry
 * serves. Written from the calls of the custom code in 001_com and 002_InstallAnywhere: only the
 * members that code and the example host call.
 */
package com.zerog.ia.api.pub;

import java.io.File;

/** Facts about what the installer installs. */
public class InstallerResources {
	private final File payload;

	/** @param payload the file or folder that the installer copies to the target */
	public InstallerResources(File payload) {
		this.payload = payload;
	}

	/** The bytes the payload takes. */
	public long getRequiredDiskSpace() {
		return sizeOf(payload);
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += sizeOf(child);
		return size;
	}
}
