// Stand-in for the PDF viewer library's scroll handle (the viewer renders through native code).
package com.github.barteksc.pdfviewer.scroll;

/**
 * Empty here; the library's interface declares the methods that lay out, move and show the handle.
 */
public interface ScrollHandle {
}
