/*
 * Lists face-to-face contact records as rows showing a start time, a contact type name and the
 * name of the contact object. The shared AppHelper instance turns each record's type code into a
 * readable name, looked up again on every bind. Row views are cached in a holder stored as the
 * view tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.FaceToFace;
import com.tornero.peopledeputies.net.AppHelper;

import java.util.List;

/**
 * 面对面联系
 */
public class FaceToFaceAdapter extends BaseListAdapter {
    public FaceToFaceAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        FaceToFaceHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_face_to_face_item, null);
            holder = new FaceToFaceHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.objView = (TextView) convertView.findViewById(R.id.tv_obj);
            convertView.setTag(holder);
        } else {
            holder = (FaceToFaceHolder) convertView.getTag();
        }

        FaceToFace faceToFace = (FaceToFace) getItem(position);
        holder.timeView.setText(faceToFace.getStartTime());
        // The raw type value is never displayed; the row shows only the name that AppHelper
        // returns for it.
        String typeName = AppHelper.getInstance(context).getContactTypeName(faceToFace.getFaceToFaceType());
        holder.typeView.setText(typeName);
        holder.objView.setText(faceToFace.getFaceToFaceObjName());

        return convertView;
    }

    class FaceToFaceHolder {
        private TextView timeView;
        private TextView typeView;
        private TextView objView;
    }
}
