/*
 * Shows a list of PhotoImportItem entries as rows with a checkbox, an editable title and the image
 * at the item's uri, and writes each check or title edit straight into the item in that list. The
 * constructor keeps the caller's list object itself and getList hands the same object back, so the
 * caller reads the user's choices from it after editing. The view holder installs the title
 * watcher once per row, while onBindViewHolder swaps the checkbox listener on every bind.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import entities.PhotoImportItem;

import java.util.List;

public class ImportPhotoViewAdapter extends RecyclerView.Adapter<ImportPhotoViewAdapter.CustomViewHolder> {

    private Context context;
    /**
     * Backing list that rows read on bind and write into on edit; a null list shows zero rows
     * through getItemCount.
     */
    private List<PhotoImportItem> receivedUri;

    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected AppCompatCheckBox checkBox;
        protected AppCompatEditText title;
        protected AppCompatImageView image;

        public CustomViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.checkbox);
            this.title = view.findViewById(R.id.title);
            this.image = view.findViewById(R.id.image);
            // one watcher per row, writing to the photo the row shows now
            this.title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is looked up each time the text changes rather than kept from
                    // construction, because a recycled row is rebound to other items and must
                    // write to the one it shows now.
                    PhotoImportItem item = receivedUri.get(getAdapterPosition());
                    item.title = s.toString();
                    // The item was already changed in place; putting the same object back leaves
                    // the list slot pointing at it.
                    receivedUri.set(getAdapterPosition(), item);
                }
            });
        }
    }

    public ImportPhotoViewAdapter(Context context, List<PhotoImportItem> list) {
        this.context = context;
        this.receivedUri = list;
    }

    public List<PhotoImportItem> getList() { return this.receivedUri; }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_import_photo, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        PhotoImportItem photoItem = this.receivedUri.get(position);

        // the row's listener from its previous photo must not take this photo's state
        holder.checkBox.setOnCheckedChangeListener(null);
        // Because the listener was cleared first, restoring the stored state here writes nothing
        // into any item.
        holder.checkBox.setChecked(photoItem.checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PhotoImportItem item = receivedUri.get(position);
                item.checked = isChecked;
                receivedUri.set(position, item);
            }
        });

        // Filling the title fires the row's watcher, which copies this same title back onto the
        // item now bound to the row.
        holder.title.setText(photoItem.title);

        // The image is loaded from the item's uri on every bind, including for rows scrolled back
        // into view.
        holder.image.setImageURI(photoItem.uri);
    }

    @Override
    public int getItemCount() {
        return this.receivedUri != null ? this.receivedUri.size() : 0;
    }
}
