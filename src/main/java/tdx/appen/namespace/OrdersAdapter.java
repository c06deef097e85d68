package tdx.appen.namespace;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import entities.KreditkodItem;
import entities.SuperOrderItem;

import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.data.DbAdapter;

/**
 * ArrayAdapter that draws each SuperOrderItem as one list row. The row shows a credit-code banner
 * looked up through DbAdapter, optional icons for photos, invoice text and signature, and a
 * mass-report checkbox. It also shows a coloured status square chosen by OrderStatus, panic
 * indicators, the order date and a red highlight when OrderStatusDiff is 1. Every getView call
 * runs the database lookups and reads shared preferences again; ViewHolder caches only the date
 * and the two panic views.
 */
public class OrdersAdapter extends ArrayAdapter<SuperOrderItem> {
    private final Context context;
    private final List<SuperOrderItem> values;

    public OrdersAdapter(Context context, int resource, List<SuperOrderItem> values){
        super(context, R.layout.listitemswhitetheme, values);
        this.values = values;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;

        DbAdapter myDbhelper = DbAdapter.getInstance(context);

        final SuperOrderItem order = values.get(position);
        final int ordStatus = order.OrderStatus;
        final String dialekt = order.Dialekt;
        final int iLastLossStatus = order.iLastLossStatus;
        final boolean bShowMassReportCheckBox = order.showMassReportCheckBox;
        final boolean bSetMassReportCheckBoxChecked = order.setMassReportCheckBoxChecked;
        // A null result is treated as no credit code, and the banner stays hidden.
        KreditkodItem kK = myDbhelper.getKreditkod(order.CustomerCreditCode);

        String statusText = "";

        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is taken from the tag.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.listitemswhitetheme, null);

            TextView date = (TextView) rowView.findViewById(R.id.dateWhiteTheme);
            TextView panikflash = (TextView) rowView.findViewById(R.id.Panikflash);
            TextView panikRed = (TextView) rowView.findViewById(R.id.PanikRed);

            // Cache the views
            holder = new ViewHolder(date, panikflash, panikRed);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Fixar kreditkodbeskrivning att visa i listviewn
        try
        {
            Log.d("OrdersAdapter", "OrderNr: " + order.OrderNr);
            Log.d("OrdersAdapter", "CustomerNr: " + order.CustomerNr);
            Log.d("OrdersAdapter", "CreditCode: " + order.CustomerCreditCode);

            if(null != kK) {
                Log.d("OrdersAdapter", "Stopp: " + kK.Stopp);
                Log.d("OrdersAdapter", "ShowApp: " + kK.ShowApp);
            }

            TextView kreditkodTv = (TextView) rowView.findViewById(R.id.textKreditkod);
            // The banner is shown when the credit code has a positive Stopp or ShowApp, with its
            // description in bold after four tabs.
            if( (null != kK) && ((kK.Stopp > 0) || (kK.ShowApp > 0)) ) {
                Log.d("OrdersAdapter", "COLOR");
                if ((kK.Beskrivning != null) && (!kK.Beskrivning.isEmpty())) {
                    kreditkodTv.setText(Html.fromHtml("<b>" + "\t" + "\t" + "\t" + "\t" + kK.Beskrivning + "</b>", Html.FROM_HTML_MODE_COMPACT));
                } else {
                    kreditkodTv.setText("");
                }
                // Färgerna lagras som BGR och vänds till RGB
                kreditkodTv.setTextColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & (
                ((kK.TextColor & 0x00FF) << 16) | ((kK.TextColor & 0xFF0000) >> 16) | (kK.TextColor & 0x00FF00)))));
                // Both colours are reordered from BGR to RGB by swapping the low and high bytes.
                // For example, a stored 0x0000FF becomes 0xFF0000 and formats as "#FF0000", while
                // the middle byte stays where it is.
                kreditkodTv.setBackgroundColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & (
                ((kK.BackColor & 0x00FF) << 16) | ((kK.BackColor & 0xFF0000) >> 16) | (kK.BackColor & 0x00FF00)))));
                kreditkodTv.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
                kreditkodTv.setVisibility(View.VISIBLE);
            } else {
                kreditkodTv.setVisibility(View.GONE);
            }

            // Lägg dit ikoner med "extra uppgifter"

            if (context.getSharedPreferences("sharedSettings", 0).getBoolean("ShowIkoner", true)) {
                // Icons are shown when the "ShowIkoner" preference is true, which is the default
                // when it is unset. Any visible icon also sets the main text's top padding to 0.
                View extraInfo = rowView.findViewById(R.id.ikonlist);
                extraInfo.setVisibility(View.VISIBLE);

                ImageView ikon = (ImageView) rowView.findViewById(R.id.menu_photo);
                // The photo icon depends on ObjectBox reporting photos for this order, driver and
                // vehicle.
                if( ObjectBoxDatabaseManager.getInstance(context).photosExisits(order.OrderNr,
                        BaseActivity.currentUser.DriverNumber, BaseActivity.currentUser.VehicleId)) {
                    ikon.setVisibility(View.VISIBLE);
                    TextView myText = (TextView) rowView.findViewById(R.id.textWhiteTheme);
                    myText.setPadding(myText.getCompoundPaddingLeft(), 0, myText.getCompoundPaddingRight(), myText.getCompoundPaddingBottom());
                } else
                    ikon.setVisibility(View.GONE);

                ikon = (ImageView) rowView.findViewById(R.id.menu_fakttext);
                // The invoice icon is shown when strExtraFaktura1 is non-empty.
                if( (getExtraFakturaTextLengt(order) > 0) ) {
                    ikon.setVisibility(View.VISIBLE);
                    TextView myText = (TextView) rowView.findViewById(R.id.textWhiteTheme);
                    myText.setPadding(myText.getCompoundPaddingLeft(), 0, myText.getCompoundPaddingRight(), myText.getCompoundPaddingBottom());
                } else
                    ikon.setVisibility(View.GONE);

                ikon = (ImageView) rowView.findViewById(R.id.menu_sign);
                // The signature icon is shown when lastname and lossname together have at least
                // one character.
                if( (getSignatureLengt(order) > 0) ) {
                    ikon.setVisibility(View.VISIBLE);
                    TextView myText = (TextView) rowView.findViewById(R.id.textWhiteTheme);
                    myText.setPadding(myText.getCompoundPaddingLeft(), 0, myText.getCompoundPaddingRight(), myText.getCompoundPaddingBottom());
                } else
                    ikon.setVisibility(View.GONE);
            } else {
                View extraInfo = rowView.findViewById(R.id.ikonlist);
                extraInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An exception here is only logged, and the row is still filled with status, text and
            // date below.
            LocusCrashTools.printStackTrace(e, "");
        }

        TextView s = (TextView) rowView.findViewById(R.id.Status);
        TextView panikFlash = (TextView) rowView.findViewById(R.id.Panikflash);
        TextView panikRed = (TextView) rowView.findViewById(R.id.PanikRed);

        final CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkBox);
        // The checkbox carries OrderNr as its tag and is set on every bind, because a recycled row
        // would otherwise keep the previous order's check state.
        cb.setTag(order.OrderNr);
        if(true == bSetMassReportCheckBoxChecked)
            cb.setChecked(true);
        else
            cb.setChecked(false);

        final LinearLayout massReportLL = (LinearLayout) rowView.findViewById(R.id.massReportLL);
        {
            if (true == bShowMassReportCheckBox) {
                massReportLL.setVisibility(View.VISIBLE);
            } else {
                massReportLL.setVisibility(View.GONE);
            }
        }

        ImageView star = (ImageView) rowView.findViewById(R.id.favorite);
        // Status -2 shows the star and turns off date display by changing the item itself, so
        // later binds of this order also hide the date.
        if(ordStatus == -2) {
            star.setVisibility(View.VISIBLE);

            order.bShowDateInList = false;
        } else {
            star.setVisibility(View.GONE);
        }

        // beroende på status lägg orderstatusen i rutan med olika färger
        switch (ordStatus) {
            case 8:
                s.setBackgroundColor(Color.parseColor("#BD356F"));
                statusText = "M";
                break;
            case 22:
                s.setBackgroundColor(Color.parseColor("#FFFF00"));
                statusText = "U";
                break;
            case 23:
                s.setBackgroundColor(Color.parseColor("#00FF00"));
                statusText = "A";
                break;
            case 24:
                s.setBackgroundColor(Color.parseColor("#008000"));
                statusText = "S";
                if  (
                        (dialekt.equalsIgnoreCase("D")) &&
                                (iLastLossStatus == 7)
                        ) {
                    s.setBackgroundColor(Color.parseColor("#66FFFF"));
                    statusText = "La";
                } else if (
                        (dialekt.equalsIgnoreCase("D")) &&
                                (iLastLossStatus == 8)
                        ) {
                    s.setBackgroundColor(Color.parseColor("#FF99CC"));
                    statusText = "Lo";
                }
                break;

            case 25:
                massReportLL.setVisibility(View.GONE);
                s.setBackgroundColor(Color.parseColor("#0000FF"));
                statusText = " ";
                break;
            case 10:
                s.setBackgroundColor(Color.parseColor("#FFA500"));
                statusText = "B";
                break;
        }
        s.setText(statusText);

        TextView textWhiteView = (TextView) rowView.findViewById(R.id.textWhiteTheme);

        textWhiteView.setText(Html.fromHtml(order.getVisibleOrderInfo()));

        textWhiteView.requestLayout();


        // Alpha blink from 0 to 1 over 50 ms after a 250 ms offset, reversing forever. It is
        // attached to the flashing panic view whether or not that view is visible.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50); //You can manage the time of the blink with this parameter
        anim.setStartOffset(250);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        panikFlash.setAnimation(anim);


        // The date text is set in both branches so the cached view always holds this order's date;
        // it is shown only when bShowDateInList is set and the status is not 8.
        if ((order.bShowDateInList) && (order.OrderStatus != 8) )
        {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(order.OrderDate);
        } else {
            holder.dateView.setVisibility(View.GONE);
            holder.dateView.setText(order.OrderDate);
        }

        // Only orders with BT equal to "P" (any case) show a panic view: status 10 or 22 shows the
        // flashing one, 23 or 24 the red one, and other statuses show neither.
        if ((order.BT != null) && (order.BT.equalsIgnoreCase("P"))) {

            if ((order.OrderStatus == 10) || (order.OrderStatus == 22)) {
                holder.panicFlash.setVisibility(View.VISIBLE);
                holder.panicRed.setVisibility(View.GONE);
            } else if ((order.OrderStatus == 23) || (order.OrderStatus == 24)) {
                holder.panicFlash.setVisibility(View.GONE);
                holder.panicRed.setVisibility(View.VISIBLE);
            } else {

                holder.panicFlash.setVisibility(View.GONE);
                holder.panicRed.setVisibility(View.GONE);
            }
        } else {

            holder.panicFlash.setVisibility(View.GONE);
            holder.panicRed.setVisibility(View.GONE);
        }

        // Status 24 with OrderStatusDiff 1 gets a red background, but status 25 and above stay
        // white even with diff 1.
        if ((order.OrderStatusDiff == 1) && (order.OrderStatus < 25)) {
            textWhiteView.setBackgroundColor(Color.parseColor("#FF0000"));
        } else {
            textWhiteView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return rowView;
    }

    /**
     * Returns the length of strExtraFaktura1, or 0 when it is null.
     */
    public int getExtraFakturaTextLengt(SuperOrderItem order) {
        String strReturn = "";

        if(null != order.strExtraFaktura1) {
            strReturn = strReturn + order.strExtraFaktura1;
        }

        return strReturn.length();
    }


    /**
     * Returns the combined length of lastname and lossname, with null counted as empty. For
     * example, "Ek" and null give 2.
     */
    public int getSignatureLengt(SuperOrderItem order) {
        String strReturn = "";

        if(null != order.lastname) {
            strReturn = strReturn + order.lastname;
        }

        if(null != order.lossname) {
            strReturn = strReturn + order.lossname;
        }

        return strReturn.length();
    }

    /**
     * Caches the date view and the two panic views of an inflated row, kept in the row's tag.
     */
    static class ViewHolder {
        TextView dateView;
        TextView panicFlash;
        TextView panicRed;

        public ViewHolder(TextView date, TextView pFlash, TextView pRed) {
            this.dateView = date;
            this.panicFlash = pFlash;
            this.panicRed = pRed;
        }
    }
}
