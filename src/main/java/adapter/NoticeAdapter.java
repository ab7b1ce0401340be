/*
 * Lists Notice entries as rows with a date and the notice body rendered as HTML in an embedded
 * WebView. Views are cached in a holder kept as the row tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Notice;

import java.util.List;

/**
 * 通知Adapter
 */

public class NoticeAdapter extends BaseListAdapter{
    public NoticeAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_deep_level_notice_item, null);
            holder = new NoticeHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.webView = (WebView) convertView.findViewById(R.id.web_view);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }

        Notice notice = (Notice) data.get(position);
        // A null entry skips binding, so a recycled row keeps the date and page of the notice it
        // last showed.
        if (notice != null) {
            holder.timeView.setText(notice.getDate());
            // A null base URL, the text/html type and utf-8 encoding load the content string as a
            // page.
            holder.webView.loadDataWithBaseURL(null, notice.getContent(), "text/html", "utf-8", null);
        }

        return convertView;
    }

    class NoticeHolder {
        private TextView timeView;
        private WebView webView;
    }

}
