/*
 * A final class holding one string constant for building FileProvider authority strings; it has no
 * methods.
 */
package app.storage;

import org.jetbrains.annotations.NotNull;

public final class FileProviderConstants {
    /**
     * FileProvider authority suffix.
     */
    @NotNull
    public static final String FILE_PROVIDER_SUFFIX = ".andoFileProvider";
}
