/*
 * Loads the photo log entries of one order for the current user's driver number and vehicle once,
 * in the constructor, and shows each as an image with a line of timestamp and message. The list is
 * not reloaded later, so newly logged photos appear only through a new adapter.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;

import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;

public class ListPhotoViewAdapter extends RecyclerView.Adapter<ListPhotoViewAdapter.CustomViewHolder> {

    private Context context;
    private List<OrderLogEntity> photoList;

    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected AppCompatImageView photoView;
        protected TextView photoTitle;

        public CustomViewHolder(View view) {
            super(view);
            this.photoView = (AppCompatImageView) view.findViewById(R.id.photoView);
            this.photoTitle = (TextView) view.findViewById(R.id.photoTitle);
        }
    }

    public ListPhotoViewAdapter(Context context, String orderId) {
        this.context = context;

        // BaseActivity.currentUser and both of its fields must be set before this adapter is
        // built; the trim drops padding before the database lookup.
        String driverNumber = BaseActivity.currentUser.DriverNumber.trim();
        String vehicleId = BaseActivity.currentUser.VehicleId.trim();

        // The fetched list is kept as the adapter's data; a null result shows zero rows through
        // getItemCount.
        this.photoList = ObjectBoxDatabaseManager
                .getInstance(context)
                .getOrderPhotosDesc(orderId, 0, driverNumber, vehicleId);
    }

    @Override
    public ListPhotoViewAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_list_photo_row, parent, false);
        return new ListPhotoViewAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListPhotoViewAdapter.CustomViewHolder holder, final int position) {
        OrderLogEntity item = this.photoList.get(position);
        // The entry's stored URI string is parsed on each bind and the image is loaded from it.
        holder.photoView.setImageURI(Uri.parse(item.URI));

        // Formats to minute precision in the default locale and time zone, then appends three
        // spaces and the log message, giving a title of the form "yyyy-MM-dd HH:mm   message".
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formattedDate = s.format(item.timeStamp);

        formattedDate += "   " + item.logMessage;

        holder.photoTitle.setText(formattedDate);
    }

    @Override
    public int getItemCount() {
        return this.photoList != null ? this.photoList.size() : 0;
    }
}
