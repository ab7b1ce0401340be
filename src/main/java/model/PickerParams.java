/*
 * A Serializable set of file-picker options, so it can travel in an Intent extra from the builder
 * to the picker screen. It holds no logic: each setter stores one field and each getter returns
 * one, with no validation and no defaults beyond the field initialisers.
 */
package model;

import java.io.Serializable;

/**
 * Options of the file picker, written by ui.FilePickerBuilder and read by LFilePickerActivity.
 * Where the two name one option differently, both names reach the same field. A title colour of 0
 * (Color.TRANSPARENT, the builder's default) means none was chosen.
 */
public class PickerParams implements Serializable {
    private String rootPath;
    /**
     * Kept as a String, unlike titleColor, which is a colour int.
     */
    private String backgroundColor;
    private String title;
    private int titleColor;
    private boolean allowDirectory;
    private String suffix;
    /**
     * Has no initialiser, so a count that is never set reads as 0.
     */
    private int maxCount;
    private String[] suffixes;
    private String emptyMessage;
    // nothing sets it: the picker runs in multi mode, so 选中 checks the count (none: emptyMessage)
    private boolean multiMode = true;
    /**
     * Without setters, these three keep false, 0 and null.
     */
    private boolean showHidden;
    private int navStyle;
    private String buttonText;

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setAllowDirectory(boolean allowDirectory) {
        this.allowDirectory = allowDirectory;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String[] getSuffixes() {
        return suffixes;
    }

    public void setFilterTypes(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public void setMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public int getNavStyle() {
        return navStyle;
    }

    public String getButtonText() {
        return buttonText;
    }
}
