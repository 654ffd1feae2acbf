/*
 * Holds one mission row's views, found once in itemView by the ids tag, ic and title, so
 * MissionAdapter can fill them on each bind without searching again.
 */
package app.mission.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;

public final class MissionViewHolder extends RecyclerView.ViewHolder {

    public final TextView tagText;
    public final ImageView iconImage;
    public final TextView titleText;

    public MissionViewHolder(View itemView) {
        super(itemView);
        tagText = itemView.findViewById(R.id.tag);
        iconImage = itemView.findViewById(R.id.ic);
        titleText = itemView.findViewById(R.id.title);
    }
}
