// Stand-in for the PDF viewer library's OnPageChangeListener (the viewer renders through native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
