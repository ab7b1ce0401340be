/*
 * Wraps a single text field, read through getContent once parsed.
 */
package com.tornero.peopledeputies.bean;

/**
 * 只带一段文本内容的返回
 */
public class ContentString {

    private String content;

    public String getContent() {
        return content;
    }
}
