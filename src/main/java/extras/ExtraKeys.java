/*
 * All three names hold the same string, so an extra written under one of them is read under any
 * other.
 */
package extras;

/**
 * Intent附加数据的键：录音、文件选择返回的路径与媒体工具读取的是同一个键
 */
public class ExtraKeys {

    public static final String FILE_PATHS = "extra_file_paths";

    public static final String EXTRA_AUDIO_PATHS = FILE_PATHS;

    public static final String SELECTED_PATHS = FILE_PATHS;
}
