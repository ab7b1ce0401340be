// Stand-in for the PDF viewer library's OnPageScrollListener (the viewer renders through native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
