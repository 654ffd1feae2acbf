/*
 * Shows missions in a RecyclerView, inflating one item_mission row per entry and filling it from
 * the MissionInfo at that position. Each row gets the tag text on the mission-tag background, the
 * title, and a done or to-do icon picked by the completed flag. The list starts empty and is read
 * directly on each bind and count, so callers replace it and then notify the adapter.
 */
package app.mission.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bxsk.android.features.home.mission.MissionInfo;

import app.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MissionAdapter extends RecyclerView.Adapter<MissionViewHolder> {

    public List<MissionInfo> missions = CollectionsKt.emptyList();

    @Override
    public MissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mission, parent, false);
        return new MissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MissionViewHolder holder, int position) {
        MissionInfo item = missions.get(position);
        TextView tagText = holder.tagText;
        tagText.setText(item.tag);
        tagText.setBackgroundResource(R.drawable.bg_mission_tag);
        holder.titleText.setText(item.title);
        holder.iconImage.setImageResource(item.completed ? R.drawable.ic_mission_done : R.drawable.ic_mission_todo);
    }

    @Override
    public int getItemCount() {
        return missions.size();
    }
}
