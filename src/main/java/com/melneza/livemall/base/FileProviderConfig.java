package com.melneza.livemall.base;

public class FileProviderConfig {
    /**
     * The package name with ".fileprovider" appended, which gives
     * "com.melneza.livemall.fileprovider". It must match the provider authority declared for
     * FileProvider.
     */
    public static String authority = String.format("%1$s.fileprovider", "com.melneza.livemall");
}
