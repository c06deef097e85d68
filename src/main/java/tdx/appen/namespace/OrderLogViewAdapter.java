/*
 * RecyclerView adapter that loads one order's log entries from ObjectBoxDatabaseManager once, in
 * the constructor, for the current driver and vehicle. It binds each entry to a row showing a
 * formatted time, the message and a status colour, with error text on failed entries. The list is
 * not reloaded afterwards, so new entries appear only when a new adapter is made.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;

import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;

public class OrderLogViewAdapter extends RecyclerView.Adapter<OrderLogViewAdapter.CustomViewHolder> {

    private Context context;
    private List<OrderLogEntity>     orderLogList;

    public OrderLogViewAdapter(Context context, String orderNr) {
        this.context = context;

        // Driver number and vehicle id come trimmed from BaseActivity.currentUser, which must be
        // set before this adapter is built.
        orderLogList = ObjectBoxDatabaseManager.getInstance(this.context).getOrderLogDesc(orderNr,
                0, BaseActivity.currentUser.DriverNumber.trim(), BaseActivity.currentUser.VehicleId.trim());
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_order_log, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        OrderLogEntity orderLogEntity = orderLogList.get(i);
        // timeStamp is formatted as "yyyy-MM-dd HH:mm" in the device's default time zone.
        customViewHolder.timestamp.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(orderLogEntity.timeStamp));
        customViewHolder.logMessage.setText(orderLogEntity.logMessage);
        // Holders are recycled, so the error text is hidden on every bind; otherwise a red row's
        // error could reappear on a reused row.
        customViewHolder.errorMessage.setVisibility(View.GONE);

        // Status colours: 0 is blue, 1 is yellow, 2 or more is green, and negative is red. Only a
        // negative status shows errorMessage, and only when it is non-empty, as with status -1 and
        // a stored error text.
        if(orderLogEntity.status == 0) {
            customViewHolder.orderLogStatus.setBackgroundColor(Color.BLUE);
        } else if(orderLogEntity.status == 1) {
            customViewHolder.orderLogStatus.setBackgroundColor(Color.YELLOW);
        } else if(orderLogEntity.status >= 2)  {
            customViewHolder.orderLogStatus.setBackgroundColor(Color.GREEN);
        } else if(orderLogEntity.status < 0) {
            customViewHolder.orderLogStatus.setBackgroundColor(Color.RED);
            if(orderLogEntity.errorMessage.length() > 0) {
                customViewHolder.errorMessage.setVisibility(View.VISIBLE);
                customViewHolder.errorMessage.setText(orderLogEntity.errorMessage);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return (null != orderLogList ? orderLogList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView timestamp;
        protected TextView logMessage;
        protected TextView errorMessage;
        protected LinearLayout orderLogStatus;

        public CustomViewHolder(View view) {
            super(view);
            timestamp = (TextView) view.findViewById(R.id.txtOrderLogTimestamp);
            logMessage = (TextView) view.findViewById(R.id.txtOrderLogMessage);
            errorMessage = (TextView) view.findViewById(R.id.txtOrderLogErrorMessage);
            orderLogStatus = (LinearLayout) view.findViewById(R.id.llOrderLogStatus);
        }
    }

}
