package com.torvevia.principalfileimport;

/**
 * The type of the input file.
 * Note: Changing the enum values may result in breaking the public API.
 */
public enum FileType {
    /**
     * Each constant needs a matching case in FileTypeHandler.getHandler.
     */
    PRINCIPAL_INFO,
    DB_CREDENTIAL;

}
