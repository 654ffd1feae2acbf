/*
 * Lists occupation types in a RecyclerView, one item_occupation row each, showing the name and
 * shading the selected entry grey against white for the rest. Each bind attaches an
 * OccupationClickListener holding this adapter, the model and its position. Callers replace the
 * occupations list as a whole, and it starts out empty.
 */
package app.features.me.listeners;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.R;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import pub.fury.im.features.user.OccupationTypeModel;

public final class OccupationAdapter extends RecyclerView.Adapter<OccupationViewHolder> {

    /**
     * This listener is optional: when it is null, clicks still update the selection, but nothing
     * outside the adapter is told.
     */
    public Function1<? super OccupationTypeModel, Unit> itemClickListener;
    public List<OccupationTypeModel> occupations = CollectionsKt.emptyList();

    @Override
    public OccupationViewHolder onCreateViewHolder(ViewGroup group, int groupIndex) {
        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.item_occupation, group, false);
        return new OccupationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OccupationViewHolder holder, int position) {
        OccupationTypeModel model = occupations.get(position);
        holder.textView.setText(model.name);
        if (model.selected) {
            holder.textView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        } else {
            holder.textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        View textView = holder.textView;
        if (textView != null) {
            textView.setOnClickListener(
                    new OccupationClickListener(textView, true, textView, 500L, this, model, position));
        }
    }

    @Override
    public int getItemCount() {
        return occupations.size();
    }
}
