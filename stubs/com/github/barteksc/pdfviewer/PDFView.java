// Stand-in for the PDF viewer library's PDFView (rendering needs a native PDF engine): checks the file and reports its page count, draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a PDF file from a Configurator: a missing file or one not starting with "%PDF" is
 * reported to the OnErrorListener; otherwise the pages are counted and the load, render and
 * page-change listeners are called in turn.
 */
public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?!s)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private int pageCount;
    private int currentPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void load(Configurator config) {
        pageCount = 0;
        currentPage = 0;
        String content;
        try {
            content = readFile(config.file);
            if (!content.startsWith("%PDF")) {
                throw new IOException("File is not a PDF: " + config.file);
            }
        } catch (IOException e) {
            if (config.onErrorListener != null) {
                config.onErrorListener.onError(e);
            } else {
                Log.e(TAG, "load pdf error", e);
            }
            return;
        }

        int pages = 0;
        Matcher matcher = PAGE_OBJECT.matcher(content);
        while (matcher.find()) {
            pages++;
        }
        // Counts page objects in the raw text, so pages kept inside compressed object streams are
        // missed, and a file where none is found still reports 1; the library takes the count from
        // its native engine.
        pageCount = Math.max(pages, 1);

        float pageWidth = 595f;
        float pageHeight = 842f;
        Matcher box = MEDIA_BOX.matcher(content);
        if (box.find()) {
            try {
                pageWidth = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                pageHeight = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
            } catch (NumberFormatException ignored) {
            }
        }

        if (config.onLoadCompleteListener != null) {
            config.onLoadCompleteListener.loadComplete(pageCount);
        }
        if (config.onRenderListener != null) {
            // Passes the first MediaBox size in PDF units, while the library reports the page size
            // as fitted to the view.
            config.onRenderListener.onInitiallyRendered(pageCount, pageWidth, pageHeight);
        }
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private static String readFile(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("File not found: " + file);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "ISO-8859-1");
        } finally {
            in.close();
        }
    }

    public class Configurator {

        private final File file;
        private OnDrawListener onDrawListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageScrollListener onPageScrollListener;
        private OnErrorListener onErrorListener;
        private OnRenderListener onRenderListener;
        /**
         * Password, swipe, double-tap, spacing and the other settings are stored but never read,
         * and the draw and scroll listeners are never called.
         */
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private boolean annotationRendering;
        private String password;
        private ScrollHandle scrollHandle;
        private boolean antialiasing = true;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDrawListener) {
            this.onDrawListener = onDrawListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
            this.onPageScrollListener = onPageScrollListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /**
         * Runs the whole load on the calling thread, so the listeners fire before this returns;
         * the library decodes in the background and calls them later on the main thread.
         */
        public void load() {
            PDFView.this.load(this);
        }
    }
}
