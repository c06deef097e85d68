/*
 * Models one order row: quantities, places with coordinates and zones, mission, display strings
 * and status. It is Serializable so a whole row can be stored or passed on. The constructor sets
 * most strings empty, MissonMobileVisible to "J" and leaves ContainerUtsOrderId, company and
 * vehicle null. checkSkrymme reads the nine quantity fields and rebuilds skrymme and rowSkrymme,
 * so those two strings only match the quantities as of its last call.
 */
package entities;

import java.io.Serializable;

public class RowItem implements Serializable {
	/**
	 * Fixed at 1, so rows written earlier stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ORDERRAD
	 */
	public int RowNr;
	public String Type; 			//Container-typ
	public String dialekt;			//General Type Dialekt
	public double pallpl;
	public double m3;				//Cbm
	public double vikt;				//Vikt
	public double kolli;			//Kolli
	public double pall;
	public double rc;
	public double flm;				//FLM [Filmetrar]
	public double langd;			//Längd
	public double bredd;			//Bredd
	public double hojd;				//Höjd
	public String MaterialPlats;	//Matpltasens namn
	public String MaterialPlatsLon; //Longitud
	public String MaterialPlatsLat;	//Latitud
	public String BearbPlats;
	public String BearbPlatsLon;	//Longitud
	public String BearbPlatsLat;	//Latitud

	public double Amount;
	public int iFyllnadsgrad; 
	public double cInnehMangd;

	public String ContainerUtsOrderId;
	
	public int Lastsekvens;		//SEKVENS [ORDERPLAN]
	public String ArbPlLittera;			//Litteran
	public String Mission;
	public String MissionAbr;
	public boolean bChangeMission;
	public int nrOfRows;
	public double hours;
	public double distance;
	public int OrderStatus;
	public String strAvrPris;
	public String strShowAmount;
	public String strShowKm;
	public String strShowTime; //DisplayTime
	public String strShowAvrPris;
	public String rowShortTo;
	public String rowShortFrom;
	public String OrderNr;
	public String company;
	public String vehicle;
	public String skrymme;
	public String rowSkrymme;
	public String MaterialPlatsZon;
	public String BearbPlZon;
	public String ovrigt;
	public String MissionTFK;
	public String TypeCode;
	public String rowContent;
	public String rowContentCode;
	public String rowEnhKat;
	public int rowEnhKatId;
	public String strAo;
	public String ZonFrom;
	public String ZonTo;
	public String MissonMobileVisible;
	
	
	/**
	 * Konstruktor
	 */
	
	public RowItem(){
		// Quantities start at zero so checkSkrymme reports nothing until one is set.
		this.flm = 0;
		this.pallpl = 0; 			
		this.m3 = 0; 				
		this.vikt = 0;
		this.kolli = 0;
		this.pall = 0;
		this.rc = 0;
		this.langd = 0;
		this.bredd = 0;
		this.hojd = 0;
		this.MaterialPlatsZon = "";
		this.MaterialPlatsLat = "";
		this.MaterialPlatsLon = "";
		this.BearbPlats = "";
		this.BearbPlatsLat = "";
		this.BearbPlatsLon = "";
		this.BearbPlZon = "";
		this.skrymme = "";
		this.rowSkrymme = "";
		this.OrderStatus = 0;
		this.strAvrPris = "";
		this.strShowAmount = "";
		this.strShowKm = "";
		this.strShowTime  = "";
		this.strShowAvrPris = "";
		this.rowShortTo = "";
		this.rowShortFrom = "";
		this.OrderNr = "";
		this.Mission = "";
		this.MissionAbr = "";
		this.ovrigt = "";
		this.MaterialPlats = "";
		this.Type = "";
		this.TypeCode = "";
		this.dialekt = "";
		this.rowContent = "";
		this.rowContentCode = "";
		this.rowEnhKat = "";
		this.MissionTFK = "";
		this.strAo = "";
		this.bChangeMission = false;
		this.ZonFrom = "";
		this.ZonTo = "";
		// The only string that does not start empty.
		this.MissonMobileVisible = "J";
		this.Lastsekvens = 0;
        this.ArbPlLittera = "";
	}
	/**
	 * Metod som kontrollerar så att det finns någon typ av skrymme
	 * @return Returnerar true om det finns ett skrymme som är större
	 * än noll, annars är den false (Finns inget skrymme för uppdraget).
	 */
	public boolean checkSkrymme(){
		
		// Both summaries are rebuilt from scratch on each call, so a quantity set back to zero
		// disappears from them.
		this.skrymme = "";
		this.rowSkrymme = "";
		
		// Counts the fields written so far; this count drives the line breaks in skrymme.
		int count=0; //Antalet på olika skrymmen
		
		
		//Pallpl
		if(this.pallpl > 0){
			this.skrymme += "<b>Pallpl:</b> " + Double.toString(this.pallpl) + ", ";
			// skrymme holds only the Pallpl part at this point, so the same text is copied into
			// rowSkrymme.
			this.rowSkrymme += this.skrymme;
			count++;
		}
		
		//Flm
		if(this.flm > 0){
			this.skrymme += "<b>Flm:</b> " + Double.toString(this.flm) + ", ";
			this.rowSkrymme += "<b>Flm:</b> " + Double.toString(this.flm) + ", ";
			count++;
		}
		
		//M3
		if(this.m3 > 0){
			this.skrymme += "<b>M3:</b> " + Double.toString(this.m3) + ", ";
			this.rowSkrymme += "<b>M3:</b> " + Double.toString(this.m3) + ", ";
			count++;
		}
		
		//Vikt
		if(this.vikt > 0){
			// Before the fourth and seventh written field skrymme gets a <br>, while rowSkrymme
			// stays on one line. E.g. pallpl 2, vikt 1.5, kolli 3 and hojd 2 end skrymme with
			// "Kolli:</b> 3.0, <br><b>Höjd:</b> 2.0" once trimmed.
			if(count != 0){
				if(count % 3 == 0){
					this.skrymme += "<br>";
				}
			}
			this.skrymme += "<b>Vikt(ton):</b> " + Double.toString(this.vikt) + ", ";			
			this.rowSkrymme += "<b>Vikt(ton):</b> " + Double.toString(this.vikt) + ", ";
			count++;
		}
		
		//Kolli
		if(this.kolli > 0){
			if(count != 0){
				if(count % 3 == 0){
					this.skrymme += "<br>";
				}
			}
			this.skrymme += "<b>Kolli:</b> " + Double.toString(this.kolli) + ", ";
			this.rowSkrymme += "<b>Kolli:</b> " + Double.toString(this.kolli) + ", ";
			count++;
		}
		
		//Pall
		if(this.pall > 0){
			if(count != 0){
				if(count % 3 == 0){ this.skrymme += "<br>"; }
			}
			this.rowSkrymme += "<b>Pall:</b> " + Double.toString(this.pall) + ", ";
			this.skrymme += "<b>Pall:</b> " + Double.toString(this.pall) + ", ";
			count++;
		}
		
		//Rc
		if(this.rc > 0){
			if(count != 0){
				if(count % 3 == 0){ this.skrymme += "<br>"; }
			}
			this.rowSkrymme += "<b>Rc:</b> " + Double.toString(this.rc) + ", ";
			this.skrymme += "<b>Rc:</b> " + Double.toString(this.rc) + ", ";       
			count++;
		}
		
		//Längd
		if(this.langd > 0){
			if(count != 0){
				if(count % 3 == 0){ this.skrymme += "<br>"; }
			}
			this.rowSkrymme += "<b>Längd:</b> " + Double.toString(this.langd) + ", ";
			this.skrymme += "<b>Längd:</b> " + Double.toString(this.langd) + ", ";
			count++;
		}
		
		//Bredd
		if(this.bredd > 0){
			if(count != 0){
				if(count % 3 == 0){ this.skrymme += "<br>"; }
			}
			this.rowSkrymme += "<b>Bredd:</b> " + Double.toString(this.bredd) + ", ";        	
			this.skrymme += "<b>Bredd:</b> " + Double.toString(this.bredd) + ", ";
			count++;
		}
		
		//Höjd
		if(this.hojd > 0){
			if(count != 0){
				if(count % 3 == 0){ this.skrymme += "<br>"; }
			}
			this.rowSkrymme += "<b>Höjd:</b> " + Double.toString(this.hojd) + ", ";
			// Höjd is the last field, so count is not advanced here.
			this.skrymme += "<b>Höjd:</b> " + Double.toString(this.hojd) + ", ";
		}
		
		
		// Only positive values are written, so zero or negative quantities everywhere give false
		// and leave both strings empty.
		if(this.skrymme.length() > 0){
			//Ta bort de två sista tecknen
			this.rowSkrymme = this.rowSkrymme.substring(0,this.rowSkrymme.length() - 2);
			// Drops the trailing ", " after the last field; both strings end with it whenever
			// skrymme is non-empty.
			this.skrymme = this.skrymme.substring(0,this.skrymme.length() - 2);
						
			return true;
		}else{ 
			return false; 
		}
	}	
}
