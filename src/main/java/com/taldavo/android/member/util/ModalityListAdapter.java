/*
 * Adapter that shows each Modality as a row labelled as a phone call or a video. Recycled rows are
 * reused through a ViewHolder kept in the view tag, and only the first row gets a check.
 */
package com.taldavo.android.member.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldavo.android.member.R;
import com.taldavo.android.member.entities.Modality;

import java.util.List;

public class ModalityListAdapter extends ArrayAdapter<Modality> {

    private Context context;

    private final List<Modality> spinnerData;

    public ModalityListAdapter(Context context, List<Modality> values) {
        super(context, R.layout.visit_modality_item, values);
        this.context = context;
        spinnerData = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without attaching it to parent, since the list attaches the
        // returned view itself; its child views are looked up once and cached in the holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.visit_modality_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.visit_modality_name);
            holder.check = convertView.findViewById(R.id.visit_modality_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are read from the list given to the constructor; any Modality that is not phone is
        // labelled as video.
        Modality modalitySpinnerItem = spinnerData.get(position);
        if (modalitySpinnerItem.isPhone()) {
            holder.name.setText(getContext().getString(R.string.visit_modality_phone_call));
        } else {
            holder.name.setText(getContext().getString(R.string.visit_modality_video));
        }
        // the first item is marked as selected; a recycled row of another position loses its check
        holder.check.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public class ViewHolder {
        TextView name;

        View check;
    }
}
