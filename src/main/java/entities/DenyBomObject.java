/*
 * Holds a status report for one order and serialises it as a TDX102, version 001 XML document.
 * getXml writes the head fields in a fixed order, adds the position only when both coordinates are
 * given, and closes with an empty row section.
 */
package entities;

import android.text.TextUtils;

public class DenyBomObject {

	public String oEnhet;
	public String orderNr;
	public String oStatus;
	public String oTimeStamp;
	public String oPosLat;
	public String oPosLon;
	public String oNot1;
	public String CurrentCompany;
	public String CustomerNumber;
	public String DriverNumber;
	public String UserPassword;
	
	/**
	 * Only oNot1 is HTML-encoded; the other values go in as they are, so they must not contain
	 * markup characters, and a null one is appended as the text null.
	 */
	public String getXml(){
		StringBuilder bufXml=new StringBuilder();
		bufXml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		   bufXml.append("<XML102>");
		     bufXml.append("<ORDERHEAD>");
		       bufXml.append("<FORMAT>");
		         bufXml.append("TDX102");
		       bufXml.append("</FORMAT>");
		       bufXml.append("<VERSION>");
		         bufXml.append("001");
		       bufXml.append("</VERSION>");		   
		       bufXml.append("<OENHET>");
		         bufXml.append(this.oEnhet);
		       bufXml.append("</OENHET>");
		       bufXml.append("<ORDERNR>");
		         bufXml.append(this.orderNr);
		       bufXml.append("</ORDERNR>");
		       bufXml.append("<OSTATUS>");
		         bufXml.append(this.oStatus);
		       bufXml.append("</OSTATUS>");
		       bufXml.append("<OTIMESTAMP>");
		       	 bufXml.append(this.oTimeStamp);
		       bufXml.append("</OTIMESTAMP>");		       	       
		       
		       // Both coordinates must be non-null; the position elements appear only when both
		       // are non-empty, so a half-known position is left out.
		       if(this.oPosLat.length() > 0 && this.oPosLon.length() > 0){
		    	   bufXml.append("<OPOSLAT>");
		    	   	 bufXml.append(this.oPosLat);
		    	   bufXml.append("</OPOSLAT>");
		    	   bufXml.append("<OPOSLON>");
		    	   	 bufXml.append(this.oPosLon);
		    	   bufXml.append("</OPOSLON>");
		       }

		       bufXml.append("<OKOMM1>");
		         // Escapes characters such as < and & so the free text cannot break the XML
		         // structure.
		         bufXml.append(TextUtils.htmlEncode(this.oNot1));
		       bufXml.append("</OKOMM1>");		       
		     bufXml.append("</ORDERHEAD>");
		     // The row section is always written, but empty.
		     bufXml.append("<ORDERRAD>");
		     bufXml.append("</ORDERRAD>");
		   bufXml.append("</XML102>");		
		return bufXml.toString();
	}
}
