package tools;

import androidx.core.content.FileProvider;

/**
 * FileProvider，authority 为 bd.fileProvider
 */
public class MyFileProvider extends FileProvider {
}
