/*
 * Builds each list row as one HTML-formatted text block from a RowItem. getView reuses or inflates
 * the rowlayout view, writes a "Rad n/total" header, then builds a string from the item's fields
 * and renders it with Html.fromHtml. Which fields appear depends first on MissonMobileVisible,
 * which cuts the row down to a bold mission, and then on the item's dialekt, with separate
 * branches for "C", "O", "G" and any other value. Inside those branches, strShowAmount, strShowKm
 * and strShowTime can hide amount, distance and hours.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import entities.RowItem;

import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class RowAdapter extends ArrayAdapter<RowItem> {
    private final Context context;
    /**
     * The same list handed to the superclass; getView indexes it directly, so position must be
     * below its size.
     */
    private final List<RowItem> values;
    public RowAdapter(Context context, int textViewResourceId,	List<RowItem> values) {
        super(context, R.layout.rowlayout, values);
        this.values = values;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row from the ListView; inflating only when it is null avoids
        // building a new view for every row scrolled in.
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView adds the returned row to the parent
            // itself.
            rowView = inflater.inflate(R.layout.rowlayout, parent, false);
        }
        // set text header (rownumber/total)
        RowItem currentItem = values.get(position);
        TextView textView = (TextView)rowView.findViewById(R.id.rowNr);
		// Example: RowNr 3 and nrOfRows 7 give "Rad 3/7".
		textView.setText("Rad " + currentItem.RowNr +  "/" + currentItem.nrOfRows);
        // Set text contents
        double fAvrPris = 0;
        textView = (TextView)rowView.findViewById(R.id.rowContent);

		int iOrderStatus = currentItem.OrderStatus;
		
        String strText = "";
    	//FOR ALL
        if(currentItem.MissonMobileVisible.equalsIgnoreCase("N")) // mission is not shown on mobile
        {
	        // This early return skips the visibility flags and all dialekt branches; INVISIBLE
	        // hides the image but keeps its space in the row.
	        ImageView iv = (ImageView) rowView.findViewById(R.id.imageView1);
	        iv.setVisibility(View.INVISIBLE);
	        // Angle brackets are escaped so a mission containing them shows as text instead of
	        // being read as HTML tags.
	        strText = "<b>" + currentItem.Mission.replace("<", "&lt;").replace(">", "&gt;") + "</b>";
	        textView.setText(Html.fromHtml(strText));
	        return rowView;
        }
        // A recycled view may come from an early-returned row with the image hidden, so it has to
        // be made visible again here.
        rowView.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
        
        try
        {
        	// Commas become points before parsing, so "12,5" gives 12.5; a parse failure is logged
        	// and the price stays 0.
        	if(currentItem.strAvrPris.length()>0)
        		fAvrPris = Double.parseDouble(currentItem.strAvrPris.replace(",", "."));
        } catch (Exception e)
        {
        	LocusCrashTools.printStackTrace(e, "");
        }
        
        boolean bShowAmount = true;
        boolean bShowKm = true;
        boolean bShowTime = true;
        
        // Only the text DONT_SHOW, in any letter case, hides a field; any other value, including
        // empty, leaves it shown.
        if(currentItem.strShowAmount.equalsIgnoreCase("DONT_SHOW"))
        	bShowAmount = false;
        if(currentItem.strShowKm.equalsIgnoreCase("DONT_SHOW"))
        	bShowKm = false;
        if(currentItem.strShowTime.equalsIgnoreCase("DONT_SHOW"))
        	bShowTime = false;
        
        // ROW HEADER AND MISSION
        if (!currentItem.dialekt.equalsIgnoreCase("G"))
        {
	        // Every dialekt except G leads with the mission header here; G builds its own header
	        // later, after the place.
	        strText += "<b>" + currentItem.Mission.replace("<", "&lt;").replace(">", "&gt;") + "</b>";
	        
	        // indicate that order is canceled
	        if(iOrderStatus == -1)
	        	strText += "<b> (" + currentItem.MissionAbr + ")</b>";
	        
	        // rowEnhKat
	        strText += "<br>" + currentItem.rowEnhKat.replace("<", "&lt;").replace(">", "&gt;");
	        // ovrigt
	        if (currentItem.ovrigt.length() > 0)
	        	strText += "<br><b>Övrigt:</b><br>" + currentItem.ovrigt;
	        // arbetsorder
	        if(currentItem.strAo != null && currentItem.strAo.length()>0)
	        	strText += "<br><b>Arbetsorder:</b> " + currentItem.strAo;
        }
        
        // fromPlace & toPlace
        if(!currentItem.dialekt.equalsIgnoreCase("G") && 
        	!currentItem.dialekt.equalsIgnoreCase("C")  &&
        	!currentItem.dialekt.equalsIgnoreCase("S"))
        {
	        // This place block runs only for dialekts other than G, C and S.
	        try
	        {
		        if(currentItem.rowShortFrom != null && currentItem.rowShortFrom.length()>0)
		        	strText += "<br><b>Från: </b>" + currentItem.rowShortFrom;
		        
		        // zoneFrom
		        if(currentItem.ZonFrom != null && currentItem.ZonFrom.length()>0)
		        	strText += "<br><b>Från(zon): </b>" + currentItem.ZonFrom;		        
	        } catch (Exception e)
	        {
	        }
	        
	        try
	        {
		        // rowShortTo
		        if(currentItem.rowShortTo != null && currentItem.rowShortTo.length()>0)
		        	strText += "<br><b>Till: </b>" + currentItem.rowShortTo;
		        
		        // zoneTo
		        if(currentItem.ZonTo != null && currentItem.ZonTo.length()>0)
		        	strText += "<br><b>Till(zon): </b>" + currentItem.ZonTo;
		        
	        } catch (Exception e)
	        {
	        }
        }
        
        // COLLECTION AND CONTAINER MODULES:
        if (currentItem.dialekt.equalsIgnoreCase("C"))
		{		    
	        // Requires a non-empty MissionAbr, since substring(0, 1) throws on an empty string.
	        String strFirst = currentItem.MissionAbr.substring(0, 1);
	        // TIP, TIPB and TIPA are tested before the first-letter check, so they never reach the
	        // T branch even though they start with T.
	        if(currentItem.MissionAbr.equalsIgnoreCase("TIP") || 
	        		currentItem.MissionAbr.equalsIgnoreCase("TIPB") || 
	        		currentItem.MissionAbr.equalsIgnoreCase("TIPA"))
	        {
	        	// In this branch the amount is always printed and bShowAmount is not consulted.
	        	strText += "<br><b>Mängd: </b>" + currentItem.Amount;
	        	if(fAvrPris != 0)
	        		strText += "<br><b>Pris: </b>" + fAvrPris;
	        	strText += "<br><b>Innehåll:</b> ";
	        	strText += currentItem.rowContent + " (" + currentItem.rowContentCode + ")";
	        	strText += "<br><b>Bearbetningsplats:</b><br>" + currentItem.rowShortTo;
	        	
	        } else if(strFirst.equalsIgnoreCase("T") || strFirst.equalsIgnoreCase("H"))
	        {
		        //collectionFrom
	        	if(currentItem.rowShortFrom != null && currentItem.rowShortFrom.length()>0)
	        		strText += "<br><b>Arbetsplats:</b><br>" + currentItem.rowShortFrom;
	        	
				// C abbreviations whose first letter is not T, H or U match none of these branches
				// and add nothing after the header.
				if(true == bShowTime)
					strText += "<br><b>Timmar: </b>" + currentItem.hours;
				
				// distance
				if(true == bShowKm)
					strText += "<br><b>Km: </b>" + currentItem.distance;
				
				strText += "<br><b>Mängd("+ currentItem.Type + "): </b>" + currentItem.Amount;
				
				//tipavgift
				strText += "<br><br><b>Tippavgift</b>";
				
				//bearbetningsplats
				strText += "<br><b>Bearbetningsplats:</b><br>" + currentItem.rowShortTo;
				
				// content
				strText += "<br><b>Innehåll:</b> ";
				strText += currentItem.rowContent + " (" + currentItem.rowContentCode + ")";
				strText += "<br><b>Mängd: </b>" + currentItem.cInnehMangd;
				if(fAvrPris != 0)
		        	strText += "<br><b>Pris: </b>" + fAvrPris;

	        } else if(strFirst.equalsIgnoreCase("U"))
	        {
	        	//arbetsplats
		        if(currentItem.rowShortTo != null && currentItem.rowShortTo.length()>0)
		        	strText += "<br><b>Arbetsplats:</b><br>" + currentItem.rowShortTo;
		        
		        if(true == bShowTime)
		        	strText += "<br><b>Timmar: </b>" + currentItem.hours;
		        
		        if(true == bShowKm)
		        	strText += "<br><b>Km: </b>" + currentItem.distance;
		        
		        strText += "<br><b>Mängd("+ currentItem.Type + "): </b>" + currentItem.Amount;
		        strText += "<br>";
		        
		        // content
		        if(currentItem.rowContent != null && currentItem.rowContent.length()>0)
		        {
		        	strText += "<br><b>Innehåll:</b> ";
		        	strText += currentItem.rowContent + " (" + currentItem.rowContentCode + ")";
		        }
		        if(fAvrPris != 0)
		        	strText += "<br><b>Pris: </b>" + fAvrPris;
		        
	        }  	
        } 
        // OIL MODULE
        else if (currentItem.dialekt.equalsIgnoreCase("O"))
		{
        	// O rows show no places or mission header beyond the shared block above, only these
        	// figures.
        	if(true == bShowTime)
				strText += "<br><b>Timmar: </b>" + currentItem.hours;
			
			// distance
			if(true == bShowKm)
				strText += "<br><b>Km: </b>" + currentItem.distance;
			
			// amount
			if(true == bShowAmount)
				strText += "<br><b>Mängd("+currentItem.Type+"): </b>" + currentItem.Amount;
			// Here and in the C branch any non-zero price is shown, negatives included, while the
			// G and fallback branches need it above 0.
			if(fAvrPris != 0)
	        	strText += "<br><b>Pris: </b>" + fAvrPris;
			
			// Values other than 1 and 2 add no Fyllnadsgrad line.
			if(currentItem.iFyllnadsgrad == 1)
			{
				strText += "<br><b>Fyllnadsgrad:</b> Full tank";
			}
			else if(currentItem.iFyllnadsgrad == 2)
			{
				strText += "<br><b>Fyllnadsgrad:</b> Exakt";
			}
		} 
		// G+ MODULE
		else if (currentItem.dialekt.equalsIgnoreCase("G"))
		{
	        // A non-empty MaterialPlats replaces the Från line, and either one opens the row
	        // before the mission.
	        if(currentItem.MaterialPlats.length() > 0)
        	{
        		strText += "<b>Materialplats:</b><br>" + currentItem.MaterialPlats + "<br>";
        	}else
        	{
        		try
				{
					if(currentItem.rowShortFrom != null && currentItem.rowShortFrom.length()>0)
		        	{
		        		strText += "<b>Från: </b>" + currentItem.rowShortFrom + "<br>";
		        	}
		        } catch (Exception e)
		        {
		        	
		        }
        	}
	        	
	        // ROW HEADER AND MISSION
	        strText += "<b>" + currentItem.Mission.replace("<", "&lt;").replace(">", "&gt;") + "</b>";
	        
	        // indicate that order is canceled
	        if(iOrderStatus == -1)
	        	strText += "<b> (" + currentItem.MissionAbr + ")</b>";
	        
	        try
			{
		        // rowShortTo
		        if(currentItem.rowShortTo != null && currentItem.rowShortTo.length()>0)
		        	strText += "<br><b>Till: </b>" + currentItem.rowShortTo;
	        } catch (Exception e)
	        {
	        	
	        }
	        
	        // rowEnhKat
	        strText += "<br>" + currentItem.rowEnhKat.replace("<", "&lt;").replace(">", "&gt;");
	        // ovrigt
	        if (currentItem.ovrigt.length() > 0)
	        	strText += "<br><b>Övrigt:</b><br>" + currentItem.ovrigt;
	        // arbetsorder
	        if(currentItem.strAo != null && currentItem.strAo.length()>0)
	        	strText += "<br><b>Arbetsorder:</b> " + currentItem.strAo;
				        
	        // GABARIT
	        if(true == currentItem.checkSkrymme())
	        {
	        	// skrymme is appended only when the item's own checkSkrymme returns true.
	        	strText += "<br>" + currentItem.skrymme;
			}
	        
	        // hours
			if(true == bShowTime)
	        	strText += "<br><b>Timmar: </b>" + currentItem.hours;
	        
			// distance
			if(true == bShowKm)
	        	strText += "<br><b>Km: </b>" + currentItem.distance;
			
			// amount
			if(true == bShowAmount)
	        	strText += "<br><b>Mängd("+currentItem.Type+"): </b>" + currentItem.Amount;
			if(fAvrPris > 0)
	        	strText += "<br><b>Pris: </b>" + fAvrPris;
		}
        
        // ALL OTHER MODULES
        else
		{
        	// Reached for any dialekt other than C, O and G, including S, which also skipped the
        	// place block above.
        	if(true == currentItem.checkSkrymme())
	        {
	        	strText += "<br>" + currentItem.skrymme;
			}
			if(true == bShowTime)
				strText += "<br><b>Timmar: </b>" + currentItem.hours;
			
			// distance
			if(true == bShowKm)
				strText += "<br><b>Km: </b>" + currentItem.distance;
			
			// amount
			if(!currentItem.MissionTFK.equalsIgnoreCase("115"))
			{
				// When MissionTFK is "115" the amount line is left out whatever bShowAmount says.
				if(true == bShowAmount)
					strText += "<br><b>Mängd("+currentItem.Type+"): </b>" + currentItem.Amount;
			}
			if(fAvrPris > 0)
	        	strText += "<br><b>Pris: </b>" + fAvrPris;
		} 
		// Parsing as HTML turns the <br> and <b> tags into line breaks and bold text.
		textView.setText(Html.fromHtml(strText));
        return rowView;
    }
}
