/*
 * Subclasses FileProvider unchanged, giving the app a provider class of its own.
 */
package com.cyvorio.fs.provider;

import androidx.core.content.FileProvider;

public class FsProvider extends FileProvider {
}
