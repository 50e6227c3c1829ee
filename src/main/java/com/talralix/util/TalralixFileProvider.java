/*
 * Empty FileProvider subclass; all its behavior comes from the AndroidX base class.
 */
package com.talralix.util;

import androidx.core.content.FileProvider;

public class TalralixFileProvider extends FileProvider {
}
