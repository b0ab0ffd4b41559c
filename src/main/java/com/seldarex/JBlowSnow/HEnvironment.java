package com.seldarex.JBlowSnow;

public class HEnvironment {

	/** True when this JVM runs as a 64-bit process. */
	public static boolean is_jvm_64() {
		String str_model = System.getProperty("sun.arch.data.model");
		if (str_model != null) {
			return str_model.contains("64");
		}
		String str_arch = System.getProperty("os.arch", "");
		return str_arch.contains("64");
	}
}
