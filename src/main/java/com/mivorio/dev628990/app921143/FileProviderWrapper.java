package com.mivorio.dev628990.app921143;

import android.support.v4.content.FileProvider;

/**
 * A {@link FileProvider} under a separate class name of the application.
 */
public class FileProviderWrapper extends FileProvider {
}
