/*
 * Builds and immediately shows a dialog listing release notes. The constructor inflates a custom
 * layout, sets a fixed heading, and fills a scrollable text view with one hard-coded HTML string
 * rendered through Html.fromHtml. A close icon cancels the dialog. Everything happens inside the
 * constructor, in a fixed order: strip the title bar, attach the content, fill the views, wire the
 * close action, show. Callers only need to create an instance; they never call show themselves.
 */
package tdx.appen.namespace;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A self-showing dialog that holds no state beyond its heading text and a reference to itself.
 * Each construction inflates a fresh view tree and puts a new window on screen.
 */
public class ReleaseDialog extends Dialog {

    /**
     * Java runs field initializers after super(context) returns and before the rest of the
     * constructor body. That ordering means this heading already holds its value when the
     * constructor reaches the setText call that uses it.
     */
    private String strMenuOptionLog = "Release info";
    /**
     * Always points at this same instance. The constructor calls setContentView, cancel and show
     * through it, and the anonymous click listener reaches the dialog through this field.
     */
    private Dialog dlg;

    /**
     * The context must be able to host a window, such as an Activity. Showing a dialog built on an
     * application context fails at the show call with a bad window token.
     */
    public ReleaseDialog(final Context context) {
        super(context);

        this.dlg = this;

        // Must run before setContentView. Android rejects window feature requests once content has
        // been added, so moving this below the content call would throw at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the inflated view has no parent yet. Layout parameters
        // declared on its root element are therefore not applied; the dialog window's own frame
        // sizes the view once it is set as content.
        View layout = inflater.inflate(R.layout.custominfodialog, null);
        // Attaching the view here makes the lookups below search this inflated tree. They go
        // through layout rather than the dialog, so they work regardless of window state.
        dlg.setContentView(layout);

        // Set head message
        TextView tvOrderNr = (TextView) layout.findViewById(R.id.customTvOrderNr);
        // findViewById returns null when the id is missing. This call, and the text and close-icon
        // lookups, therefore depend on the custom info layout defining every id they ask for.
        tvOrderNr.setText(strMenuOptionLog);

        // Receives the whole release history. It relies on the movement method set further down to
        // make content taller than the view reachable.
        TextView tv = (TextView) layout.findViewById(R.id.customText);

        // The markup is a single concatenated string. Html.fromHtml turns the bold tags into bold
        // spans and each br tag into a line break. The entity for a non-breaking space becomes a
        // character that is not collapsed, and that is how the colour-legend lines get their
        // indentation. Entries run newest first, each starting with a bold heading. A new entry
        // belongs at the top of the concatenation, and it needs a br tag between it and its
        // neighbour to keep a break between headings.
        tv.setText(Html.fromHtml(
                    "<b>Release 12.08-12.15 Build 204-226</b><br>"

                    + " - Rettet innlogning ved ny versjon - krasj kode oppdatert.<br>"
                    + " - Fel ved meddelande<br>"

                    + "<b>Release 12.06-12.07 </b><br>"
                    + " - Nye komponenter for Android 13<br>"

                    + "<b>Release 12.05 Build 192</b><br>"
                    + " - Bygget for Android 13.<br>"

                    + "<b>Release 12.04 Build 192</b><br>"
                    + " - Bygget for Android 10. Gitt tillatelse til å lagre eksternt for android 10.<br>"
                    + " - Rettet Min Posisjon. Feil kode for google.maps.<br>"
                    + " - Lagt til pålogg for alle som starter med locus<br>"

                    + "<br><b>Release 12.03 Build 191</b><br>"
                    + " - Buggrättning, avisering vid meddalande.<br>"
                    + " - Buggrättning, appinställningar.<br>"

                    + "<br><b>Release 12.02 Build 190</b><br>"
                    + " - Buggrättningar, menyn under orderlistan öppnades "
                    + "automatiskt på plattor.<br>"
                    + " - Lagt till loggning för att utreda prestanda problem.<br>"

                    + "<br><b>Release 12.01 Build 189</b><br>"
                    + " - Buggrättning, gick inte att skicka in statusuppdateringar om "
                    + "förarens anställningsnummer ej var nummeriskt.<br>"
                    + " - Lagt till en kameraikon som visar om en bild är uppladdad på "
                    + "orderdetaljvyn.<br>"
                    + " - Lagt till orderdetaljvyn ikoner för signering, bild & extra fakturatext "
                    + "på orderlistningen (går att välja bort i inställningar).<br>"

                    + "<br><b>Release 12.00 Build 188</b>"
                    + "<br> - Nytt grafiskt användargränsnitt."
                    + "<br> - Orderlogg som visar status på inskickningar till TDXlog."
                    + "<br>&nbsp;&nbsp;&nbsp;Blå - ej inskickad status."
                    + "<br>&nbsp;&nbsp;&nbsp;Gul - inskickad men ej behandlad."
                    + "<br>&nbsp;&nbsp;&nbsp;Grön - mottagen och behandlad OK."
                    + "<br>&nbsp;&nbsp;&nbsp;Röd - fel på inskickning."
                    + "<br> - Fotologg, möjlighet att se bilder som man har skickat in på "
                    + "en order."
                    + "<br> - Import av bilder ifrån appen Clear Scanner."
                    + "<br> - Buggrättningar."

                    + "<br><br><b>Release 11.02 Build 172</b><br>"
                    + " - Ny jobb-schemaläggare."
                    + "<br> - Åtgärdat problem med att meddelanden inte sparades på ordrar."
                    + "<br> - Lossnings-signering med samtidigt inskick av (mobilt) utförd."

                    + "<br><br><b>Release 11.01 Build 167</b><br>"
                    + " - Löst ett problem som gjort att man blir utloggad sporadiskt ifrån TDXmobile."
                    + "<br> - Löst ett problem med inläsning av favoriter som uppstod vid blanksteg "
                    + "i början eller slutet av namnet."
                    + "<br> - Förlängt tiden för kontrollering av orderstatus, som ger röda ordrar "
                    + "om status i appen inte överensstämmer med TDXlog."
                    + "<br> - Bättre felloggning för undersökning av prestanda."

                    + "<br><br><b>Release 11.00 Build 166</b><br>"
                    + " - Löst problem med dubbla ordrar."
                    + "<br> - Löst problem med skrymme-fält."
                    + "<br> - Ny jobb schemaläggare, åtgärdar problem med hämtning av ordrar och övrig"
                    + " kommunikation med TDX."
                    + "<br> - Borttag av datumavskiljare på mall-ordrar."
                    + "<br> - Tillbaka till den gamla ursprungliga orderlistan."


                    + "<br><br><b>Release 10.09 Build 163</b><br>"
                    + " - Bekräftelse av kundnotering."
                    + "<br> - Arbetslittera tillagt på kontainer-ordrar."
                    + "<br> - Litterakrav validering."
                    + "<br> - Kreditkod synlig på order."
                    + "<br> - Länk till uppladdade bilder, under inställningar."
                    + "<br> - Kommunikationskanal (FCM) för bättre kommunikation mellan TDXlog och app."
                    + "<br> - Favoritordrar sparas i TDXlog."
                    + "<br> - GPS-position notifiering."

                    + "<br><br><b>Release 10.07 Build 147</b><br>"

                    + " - Åtgärdat problem med utförda ordrar som saknades efter Release 10.07 Build 144"

                    + "<br><br><b>Release 10.07 Build 144</b><br>"

                    + " - Lagt till integritetspolicy."
                    + "<br> - Åtgärdat problem med funktionen upprepande ordernotifiering."
                    + "<br> - Buggfix - Stor dataförbrukning på grund av bilduppladning som hängt sig."
                    + "<br> - Stängt möjligheten för lägre statusuppdateringar på en order som är 'Mobilt utförd'."


                    + "<br><br><b>Release 10.06</b><br>"
                    + " - Åtgärdat problem med röda ordrar."
                    + "<br> - Felrättning för minusvärden i orderrad."

                    + "<br><br><b>Release 10.05</b><br>"
                    + " - Åtgärdat problem med röda ordrar."
                    + "<br> - Laggt till möjlighet till att inte spara lösenord vid utloggning."
                    + "<br> - Möjlighet till minusvärden för orderrad mängd."

                    + "<br><br><b>Release 10.04</b><br>"
                    + " - Återgärdat problem med broadcast ordrar."
                    + "<br> - Återgärdat problem med röda ordrar."

                    + "<br><br><b>Release 10.03</b><br>"
                    + " - Ny schemaläggningsrutin som säkrar upp problem med röda ordrar och ordrar som försvann."
                    + "<br> - Ändrat färgschema för SMS och E-post avisering, text var oläslig på vissa mobilversioner."
                    + "<br> - Massrapportering tillagd i huvudmeny vid orderlistning."

                    + "<br><br><b>Release 10.02</b><br>"
                    + " - Buggfix - Bugg i Google Play Services, gjorde att appen kraschade."

                    + "<br><br><b>Release 10.01</b><br>"
                    + " - Ny GPS positioneringsrutin, som har bättre batteri prestanda."
                    + "<br> - 'Min Postion' tillbakalagd med realtids GPS-positionering och "
                    + "trafikinformation."
                    + "<br> - 'Skicka in position' tillbakalagd för utställningsorder."

                    + "<br><br><b>Release 10.00</b><br>"
                    + "- Säkerställer att position skickas med vid orderstatus uppdateringar."
                    + "<br>- Rättat så att orderaviseringen fungerar som länk till ordervyn."

                    + "<br><br><b>Release 9.90</b><br>"
                    + "- Ny funktionalitet för att ta foto och bifoga med ordern in till TDXlog."
                    + "<br>Fungerar både för att ta foto samt infoga fotot från galleriet."
                    + "<br>(Kräver TDXlog version 4.2*)"
                    + "<br>- Säkrat upp funktionen för GPS positionering för att få bort låsningar "
                    + "i positioneringen."

                    + "<br><br><b>Release 9.80</b><br>"
                    + "- Rättat visning av internkommentar vid konfigurering av app från TDXlog."
                    + "<br>- Kompletterat med numrering av antal scannade fraktsedlar samt möjlighet "
                    + "att skicka in scanningsekvensen till TDXlog. (Kräver TDXlog version 4.1x*)"

                    + "<br><br><b>Release 9.70</b><br>"
                    + "- Möjlighet att från TDXlog konfigurera inställningarna i appen dvs vad som ska synas eller inte."
                    + "<br>- Tvingande GPS styrs från TDXlog."

                    + "<br><br><b>Release 9.60</b><br>"
                    + "- Tvingande GPS vid inloggning<br>"
                    + "- Möjlighet att ställa in hur ofta enheten ska positionera borttagen. "
                    + "Positionera alltid 1 gång per minut om position finns tillgänglig och inget "
                    + "annat konfigurerats från TDXlog.<br>"
                    + "- Möjlighet att visa fälten kontor och BT i orderlistan tillagd"

                    + "<br><br><b>Release 9.50</b><br>"
                    + "- Begränsat antal tecken som går att mata in för ID (15tkn) och Fraktsedel (20tkn)<br>"
                    + "- Vid skapa ny order tas hänsyn även till internorder-flaggan<br>"
                    + "- Övrigt texten synlig vid signering"

                    + "<br><br><b>Release 9.40</b><br>"
                    + "- Förbättrat trafiken mellan TDXmobile och kommunikationsserver"

                    + "<br><br><b>Relese 9.30</b><br>"
                    + "- Förbättring kring tidsstämpel för GPS-positioner"

                    + "<br><br><b>Release 9.20</b><br>"
                    + "- Möjligt att se extra fakturatext på utförda order<br>"
                    + "- Ändrat så skärmen inte går i viloläge för sidorna orderlista, orderdetaljer, signera och ändra mängd på rader<br>"
                    + "- Diverse förbättringar"

                    + "<br><br><b>Release 9.10</b><br>"
                    + "- Möjlighet att ändra skrymme för fler dialekter än distribution tillagd<br>"
                    + "- Vid byte av fraktioner sorteras listan i bokstavsordning<br>"
                    + "- Ny containerorder utvecklad"

                    + "<br><br><b>Release 9.00</b><br>"
                    + "- Notering ej synlig på orderdetaljerna som visas vid signering av order<br>"
                    + "- Extrafakturatext utvecklad, synlig på orderdetaljerna som visas vid signering av order samt utökad synkronisering av texten mot TDXlog<br>"
                    + "- Möjligthet att dölja Arbetsorder vid ändring av rad data tillagd<br>"
                    + "- Vid positionering av slambrunn och arbetsplats är en förhandsgranskning av positionen tillagd där även möjlighet att korrigera positionen finns<br>"
                    + "- Visning av sopkärlsnummer på container tillagd<br>"
                    + "- Fler möjligheter att konfigurera orderlistan tillagda, bland annat sopkärlsnummer, containerinformation, arbetsplatsinformation"

                    + "<br><br><b>Release 8.90</b><br>"
                    + "- Meddelandefunktionen förbättrad"

                    + "<br><br><b>Release 8.80</b><br>"
                    + "- Referens på anläggningar visas i orderdetaljerna som Anl.referens<br>"
                    + "- Container, möjligt att skapa en tömning eller hemtagning från en utställningsorder. Utställningen måste vara utförd, favorit eller mall<br>"
                    + "- Huvudmenyn, ett nytt menyalternativ har lagts till som ger kortfattad information om innehållet i de senaste releaserna av TDXmobile"
        ));

        // Without this movement method a TextView only draws the part of its text that fits and
        // ignores drag gestures. With it, the view scrolls its own content vertically, so the
        // oldest entries at the bottom of the string can still be reached.
        tv.setMovementMethod(new ScrollingMovementMethod());

        //Set close button
        ImageView closeX = (ImageView) layout.findViewById(R.id.customClose);
        // The close icon is the only dismiss control this code adds. Standard dialog behaviour,
        // such as the back key, still applies on top of it.
        closeX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel, rather than dismiss, also runs any cancel listener a caller has
                // registered, and then dismisses the window. Because the window opens inside the
                // constructor, a caller can only register such a listener after the dialog is
                // already on screen.
                dlg.cancel();
            }
        });

        // Showing from within the constructor means the dialog is visible as soon as the new
        // expression returns. Any further setup the caller does on the returned instance applies
        // to a dialog that is already displayed.
        dlg.show();
    }
}
