// Stand-in for the PDF viewer library's OnRenderListener (the viewer renders through native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
