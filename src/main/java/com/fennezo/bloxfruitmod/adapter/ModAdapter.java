/*
 * Binds a list of Mod entries into RecyclerView rows inflated from item_mod, showing each one's
 * picture resource and name. Taps on a row are forwarded to an optional ModClickListener with the
 * row's current adapter position and the tapped view. The list is kept by reference, so its
 * contents decide the row count, and changes to it only show after the usual RecyclerView notify
 * calls.
 */
package com.fennezo.bloxfruitmod.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennezo.bloxfruitmod.R;
import com.fennezo.bloxfruitmod.model.Mod;

import java.util.List;

public class ModAdapter extends RecyclerView.Adapter<ModAdapter.ViewHolder> {

	public interface ModClickListener {
		void onItemClick(int position, View view);
	}

	private final List<Mod> mods;
	private ModClickListener clickListener;

	public ModAdapter(List<Mod> mods) {
		// The caller's list is stored as given, so later edits to it change what getItemCount and
		// onBindViewHolder see.
		this.mods = mods;
	}

	/**
	 * Passing null turns forwarding off. Rows read this field when clicked, so a listener set
	 * after binding still receives taps.
	 */
	public void setOnItemClickListener(ModClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mod, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		Mod mod = mods.get(position);
		holder.picture.setImageResource(mod.getPicture());
		holder.name.setText(mod.getName());
	}

	@Override
	public int getItemCount() {
		return mods.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final ImageView picture;
		final TextView name;

		ViewHolder(View itemView) {
			super(itemView);
			picture = itemView.findViewById(R.id.picture);
			name = itemView.findViewById(R.id.name);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				// The position is looked up at click time and can be RecyclerView.NO_POSITION (-1)
				// while the row is being removed.
				clickListener.onItemClick(getAdapterPosition(), v);
			}
		}
	}
}
