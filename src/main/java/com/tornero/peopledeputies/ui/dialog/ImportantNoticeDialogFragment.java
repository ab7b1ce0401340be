/*
 * Shows a notice from the "Notice" argument in a full-width dialog that neither the back key nor
 * outside taps can close. bindViews finds the views first; then bindData fills the title, button
 * text and colour, image and HTML content, and wires the clicks. Tapping the title, image or
 * button dismisses the dialog and then tells the listener, with whole set to true only for the
 * title. The close icon dismisses without a callback. A null notice hides the title and button.
 */
package com.tornero.peopledeputies.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ImportantNotice;

import com.bumptech.glide.Glide;

public class ImportantNoticeDialogFragment extends DialogFragment {

    private static final String TAG = "AppraisalInfoDialogFrag";

    private WebView webView;

    private ImageView imageView;

    private TextView titleView;

    private Button actionButton;

    private ImageView closeView;

    private View backLayout;

    private TextView contentView;

    private String contentText;

    private String titleText;

    private ImportantNotice notice;

    /**
     * Optional and may stay null, in which case taps only dismiss. It must be set before a tap for
     * the tap to be reported.
     */
    private OnNoticeActionListener noticeListener;

    public void setNoticeListener(OnNoticeActionListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The caller puts the notice under "Notice" in the arguments. A missing entry leaves
        // notice null, which bindData handles.
        notice = (ImportantNotice) bundle.getSerializable("Notice");
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the full screen width; the height is kept at the window's current value.
        getDialog().getWindow().setLayout(dm.widthPixels,
                getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.myDialogAnim);
        // Not cancelable, so taps outside don't close it. The dialog closes only through dismiss()
        // in the click handlers.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key so the notice can't be dismissed with it
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Inflated with no parent. bindData runs after bindViews because it writes into the views
        // bindViews finds.
        View view = inflater.inflate(R.layout.dialog_important_notice_list, null);
        bindViews(view);

        bindData();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 绘制首次提醒列表数据
     */
    private void bindData(){
        String color = notice == null ? null : notice.getColor();
        if (!TextUtils.isEmpty(color)) {
            // The color is applied only when it has the form #RGB or #RRGGBB: "#F00" and "#FF0000"
            // pass, "#80FF0000" does not. Otherwise the layout's own background is kept. #RGB is
            // widened to #RRGGBB, the form the parser takes.
            if (color.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$"))
                actionButton.setBackgroundColor(Color.parseColor(color.replaceAll("^#(.)(.)(.)$", "#$1$1$2$2$3$3")));
        }
        // With no notice, the title and button are hidden, and the image and content keep the
        // layout's defaults.
        if (notice == null){
            titleView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }else {
            titleText = notice.getTitle();
            titleView.setText(notice.getTitle());
            actionButton.setText(notice.getBtnText());
            if (!TextUtils.isEmpty(notice.getImgUri())){
                Glide.with(getActivity())
                        .load(notice.getImgUri())
                        .into(imageView);
            }
            String content = notice.getContent();
            // Null or empty content becomes "", so Html.fromHtml always gets a non-null string.
            // The text is rendered as HTML.
            contentText = TextUtils.isEmpty(content) ? "" : content;
            contentView.setText(Html.fromHtml(contentText));
        }

        // The dialog is dismissed before the listener runs. The image and the button pass
        // whole=false, and the title passes true.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (noticeListener != null)
                    noticeListener.onNoticeAction(false, notice);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (noticeListener != null)
                    noticeListener.onNoticeAction(false, notice);
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (noticeListener != null)
                    noticeListener.onNoticeAction(true, notice);
            }
        });

        // Close only dismisses; the listener is not told.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void bindViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_view);
        imageView = (ImageView) view.findViewById(R.id.iv_back);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        closeView = (ImageView) view.findViewById(R.id.img_cancel);
        actionButton = (Button) view.findViewById(R.id.button);
        backLayout = view.findViewById(R.id.ll_back);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        // Lets long content scroll inside the TextView itself.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }



    public interface OnNoticeActionListener {

        /**
         * whole is true when the title was tapped and false for the image or button. notice may be
         * null.
         */
        void onNoticeAction(boolean whole, ImportantNotice notice);
    }
}
