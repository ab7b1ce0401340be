// Stand-in for the PDF viewer library's OnErrorListener (the viewer renders through native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
