// Stand-in for the PDF viewer library's OnLoadCompleteListener (the viewer renders through native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
