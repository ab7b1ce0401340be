/*
 * Lowercase extension lists used to pick a viewer or filter a picker; the audio extensions appear
 * in both the audio-video list and the audio list, so an audio file matches both.
 */
package com.tornero.peopledeputies;

/**
 * 文件后缀（小写，不含点）
 */
public class AppConstants {

    public static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /** 音视频，都用播放界面打开 */
    public static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "avi", "mkv", "mov",
            "mp3", "wav", "amr", "aac", "m4a"};

    public static final String[] PDF_EXTENSIONS = {"pdf"};

    /** 音频文件选择时的过滤后缀 */
    public static final String[] AUDIO_EXTENSIONS = {"mp3", "wav", "amr", "aac", "m4a"};
}
