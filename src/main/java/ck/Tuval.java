/*
 * Shows a long text on a MIDP canvas using a bitmap font laid out as a 16-by-14 grid of glyph
 * cells. The reading position, orientation and background colour index are kept in a Durum object.
 * Each paint re-reads display settings from the record store, reloads the font and layout, then
 * lays the text out from the stored position, wrapping at word boundaries and recording where the
 * next line and next page begin. Keys and page commands move the position with those marks or by
 * walking backwards through line ends, and landscape rotates both keys and glyphs. Two forms jump
 * to an ayat number or pass its text to CepKuran.SMS.
 */
package ck;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

////////////////////////////////////////////////////////////////////////////
public class Tuval extends Canvas implements CommandListener {

    /**
     * Text being shown, set through metinAyr; metinCiz draws "File error" while it is null or
     * empty.
     */
    Metin                       metin          = null;
    Image                       fontResmi      = null;
    /**
     * Off-screen buffer, created once by yonlendir only when the canvas is not double buffered; it
     * keeps the unswapped screen size.
     */
    Image                       tamponResim    = null;
    Durum                       durum          = null; 
    
    /**
     * Start of the second line drawn by the last paint; asagi scrolls by jumping here, so it is
     * only meaningful after a paint.
     */
    int                         sonrakiSatir   = 0;        
    /**
     * Start of a later line recorded by the last paint; sfAsagi pages forward by jumping here.
     */
    int                         sonrakiSayfa   = 0; 

    /**
     * Font image turned a quarter, used by cizParcala in landscape; its glyph cells are kYuk wide
     * and kGen high.
     */
    Image                       yatayFontResmi = null;    

    int                         kaydiracYeri   = 0;
    // 0-sağ altta 1 satirda

    boolean                     pozDegisti=false; 
    StringItem                  logParca=null;

   
    /**
     * Jump form; git appends SF to it and fkapa empties it again, because a MIDP item can belong
     * to only one form at a time.
     */
    Form                        git      = new Form ("Go ayat");
    Form                        gnd      = new Form ("Send ayat");
    Command                     GIT      = new Command("Go",Command.BACK,1);
    Command                     GND      = new Command("Send",Command.BACK,1);
    Command                     KPT      = new Command("Close",Command.SCREEN,9);
    TextField                   SF       = new TextField ("Write number of ayat :","",3, TextField.NUMERIC);
    TextField                   TEL      = new TextField ("Write gsm number of the person :","", 14, TextField.PHONENUMBER);
    /**
     * Shared table indexed by ayat number: commandAction uses ayt[0] as the upper bound and ayt[a]
     * and ayt[a+1] as the start and end positions of ayat a.
     */
    static int                  ayt[]=new int[288];
    
    Display                     sergi; 

////////////////////////////////////////////////////////////////////////////

    public Tuval(Display ekran,Durum state) {
        // The state must be set before Renk and Ekran, which both read it.
        this.durum = state;
        this.sergi=ekran;

        Renk();
        Ekran(); //ekran bilgisi
                
        git.addCommand(GIT);
        git.addCommand(KPT);
        gnd.addCommand(GND);
        gnd.addCommand(KPT);
        git.setCommandListener(this);
        gnd.setCommandListener(this);
    }


    

    /**
     * Font choice read from record 3 of the "ekran" store; it keeps its previous value when the
     * store does not hold exactly three records.
     */
    boolean bfnt;

    /**
     * Loads one of two font images, chosen by the flag, makes its turned copy with a 90-degree
     * sprite transform, and derives the glyph cell size. Any failure is swallowed, leaving the
     * previous images and sizes in place.
     */
    public void FResim(boolean bfntSecim) {
        try {
            fontResmi = CepKuran.rsmOku(bfntSecim?11436l:13527l);
            yatayFontResmi=Image.createImage(fontResmi,0,0,fontResmi.getWidth(),fontResmi.getHeight(),
                        Sprite.TRANS_ROT90);
            // The image is a 16-column, 14-row glyph grid, so a 128 by 224 image gives 8 by 16
            // pixel cells.
            kGen = fontResmi.getWidth() / 16;
            kYuk = fontResmi.getHeight() / 14;
            Mesaj.log("dblbuf:"+isDoubleBuffered());
        } catch (Exception e) {
        }
    }
    
    public int arkaRenk;
    /**
     * Maps colour index 0 to 7 to a fixed background; any other index leaves arkaRenk unchanged,
     * which is 0 (black) before the first match.
     */
    public void Renk(){
        if (durum.TuvalRenkAl()==0)
            arkaRenk=0xffffff;
        if (durum.TuvalRenkAl()==1)
            arkaRenk=0xfffaf0;
        if (durum.TuvalRenkAl()==2)
            arkaRenk=0xffffcc;
        if (durum.TuvalRenkAl()==3)
            arkaRenk=0xfff5ee;
        if (durum.TuvalRenkAl()==4)
            arkaRenk=0xf5f5dc;
        if (durum.TuvalRenkAl()==5)
            arkaRenk=0xffefff;
        if (durum.TuvalRenkAl()==6)
            arkaRenk=0xf0ffff;
        if (durum.TuvalRenkAl()==7)
            arkaRenk=0xdcdcdc;
    }

    /**
     * Applies stored settings only when the store holds exactly three records: record 1 as "0" or
     * "1" turns full-screen mode off or on, and record 3 as "1" selects the other font. Store
     * errors are ignored. metinCiz calls this on every paint, so stored changes show on the next
     * repaint.
     */
    public void Ekran(){
        try{
            RecordStore rs=RecordStore.openRecordStore("ekran",true);
            if( rs.getNumRecords()==3 ){
                byte[] buf=rs.getRecord(1);
                String str = new String(buf);
                if(str.equals("0"))
                    setFullScreenMode(false);
                if(str.equals("1"))
                    setFullScreenMode(true);
                buf=rs.getRecord(3);
                str = new String(buf);
                bfnt = str.equals("1");
            }
            rs.closeRecordStore();
        }catch(Exception e){}
        FResim(bfnt);
        // The layout is taken after the font image, as CPL and the cells come from its size.
        yonlendir(this.Yataymi());
    }
    
    /**
     * Resets the next-line and next-page marks to 0; a stored position outside the new text is
     * reset to the start, so drawing never begins past its end.
     */
    public void metinAyr(Metin text) {
            this.metin = text;
            sonrakiSatir=0;
            sonrakiSayfa=0;
            
            if (text != null) {
                int p = durum.GecPozisyonAl();
                if (p < 0 || metin == null || p >= metin.boyut())
                    durum.GecPozisyonAyr(0);
            }
    }

    /**
     * In landscape the width and height are swapped, so the layout code always works as if lines
     * ran across sfGen. The orientation is written to durum first so the call that Ekran repeats
     * on each paint keeps it.
     */
    private void yonlendir(boolean bayrak){
        durum.YatayYap(bayrak);
        sfGen = getWidth();
        sfYuk = getHeight();
        // A 120-pixel-wide screen gets a height of 160 whatever getHeight reports.
        if(sfGen==120)
            sfYuk=160;

        if( tamponResim==null &&
                !isDoubleBuffered()){
            Mesaj.log("use double buffer");
            tamponResim=Image.createImage(sfGen,sfYuk);
        }

        if( bayrak){
            int takas = sfYuk;
            sfYuk = sfGen;
            sfGen = takas;

            // Fallback used when FResim left no turned image: each source pixel (x, y) is copied
            // through a 1 by 1 clip to (fgYuk - y - 1, x), a quarter turn clockwise.
            if( yatayFontResmi==null){
                yatayFontResmi=Image.createImage(fontResmi.getHeight(),fontResmi.getWidth());
                Graphics gr=yatayFontResmi.getGraphics();

                int fgGen=fontResmi.getWidth(); //fontgenislik
                int fgYuk=fontResmi.getHeight();
                int x1,y1,x2,y2;
                //clip modu
                for ( int x = 0; x < fgGen; x++) {
                    for ( int y = 0; y < fgYuk; y++) {
                        x1 = fgYuk - y - 1;
                        y1 = x;
                        x2 = x1 - x;
                        y2 = y1 - y;
                        gr.setClip( x1, y1, 1, 1);
                        gr.drawImage( fontResmi, x2, y2,
                            Graphics.LEFT|Graphics.TOP);
                    }
                }
            }
        }

        // Characters per line for the wrap in metinGoster and the line counting in satirAtla; 176
        // pixels with 8-pixel cells gives 22.
        CPL = sfGen/kGen; //cizilecek karakter genisligi
    }
    
    public boolean Yataymi(){
        return durum.Yataymi();
    }

    private void kaydiracSekil(){
        if( kaydiracYeri==0)
            kaydiracYeri=1;
        else
            if( kaydiracYeri==1)
                kaydiracYeri=0;
        repaint();
    }
    
    int    sfGen=0, sfYuk=0;
    int    kYuk=0, kGen=0;            
    
    int CPL;
        
    /**
     * With a buffer the page is drawn off-screen, with the clip reset to the full buffer, then
     * copied in one step.
     */
    public void paint(Graphics g) {
        if( tamponResim!=null){
            Graphics g1 = tamponResim.getGraphics();
            g1.setClip(0,0,tamponResim.getWidth(),tamponResim.getHeight());
            metinCiz(g1);
            g.drawImage(tamponResim,0,0,Graphics.LEFT|Graphics.TOP);
        }
        else
            metinCiz(g);
    }
    
    public void metinCiz(Graphics g) {
        // Reloads settings, font and layout so the sizes below match the current orientation.
        Ekran();

        int cx=g.getClipX();
        int cy=g.getClipY();
        int cw=g.getClipWidth();
        int ch=g.getClipHeight();

        g.setColor(arkaRenk);
        g.fillRect(cx,cy,cw,ch);
        if (metin == null || metin.boyut() == 0) {
            g.drawString("File error", 0, 0, Graphics.LEFT | Graphics.TOP);
            return;
        }
        try {
            // Indicator offset in proportion to the position: sfYuk 160, position 500 and size
            // 1000 give t = 80.
            int t = (sfYuk*durum.GecPozisyonAl()/metin.boyut()); //toplam metinsize karakter kadar yukseklik
            // Style 0 draws a grey cell before the text, at the right edge in portrait; in
            // landscape it sits on the bottom edge at sfYuk - t - kYuk.
            if( kaydiracYeri==0){
                g.setColor(0x808080);
                g.fillRoundRect(Yataymi() ? sfYuk-t-kYuk : sfGen-kGen,(Yataymi() ? sfGen-kGen : t),
                        Yataymi() ? kYuk:kGen,
                        Yataymi() ? kGen:kYuk, 3, 3);
            }

            long l = System.currentTimeMillis();            
                metinGoster(g);     
            Mesaj.LOG.put("paint", ""+(System.currentTimeMillis()-l));

            // Style 1 draws a red one-pixel line after the text; the clip is reset first because
            // cizParcala leaves it set to the last glyph cell.
            if( kaydiracYeri==1){
                g.setColor(0xff0000);
                if(Yataymi()){
                    g.setClip(0,0,sfYuk,sfGen);
                    g.fillRect(sfYuk-t-kYuk,sfGen-1,kYuk,1);
                }
                else{
                    g.setClip(0,0,sfGen,sfYuk);
                    g.fillRect(sfGen-1,t,1,kYuk);
                }
            }
        } catch (Exception e) {
            g.setClip(0, 0, getWidth(), getHeight());
            g.drawString("File error:"+e.getMessage(), 0, 0, Graphics.LEFT | Graphics.TOP);
            e.printStackTrace();
        }
    }
    /**
     * Draws code c with its top-left at logical (x, y). Codes up to 32 draw nothing; 65 becomes
     * index 33, column 1, row 2. Only codes up to 255 fall inside the 14 rows.
     */
    void cizParcala(Graphics g,int c,int x,int y){
		// Display glyphs here
        if(c<=32) return;
        c-=32;
        int px=c%16;
        int py=c/16;

        // In landscape logical x runs down the screen and y runs right to left, and the turned
        // image holds glyph row py in column 13 - py, hence the kYuk*(13 - py) offset.
        if( Yataymi()){
            g.setClip(sfYuk-y-kYuk,x,kYuk,kGen);
            g.drawImage(yatayFontResmi,sfYuk-y-kYuk-kYuk*(13-py),x-kGen*px,
                Graphics.TOP|Graphics.LEFT);
        }
        else{
            // Clipping to one cell and offsetting the whole font image draws just that glyph.
            g.setClip(x,y,kGen,kYuk);
            g.drawImage(fontResmi,x-kGen*px,y-kYuk*py,
                Graphics.TOP|Graphics.LEFT);
        }
    }

    /**
     * Lays out and draws from the stored position until the page is full or the text ends. newpos
     * marks the end of the last word already measured, so each word is checked for fit only once.
     */
    private void metinGoster(Graphics g) {
        int position = durum.GecPozisyonAl();

        int x = 0;
        int y = 0;
        sonrakiSatir  = position;
        sonrakiSayfa  = position;
        int newpos=position; //eger kesme olursa kelime basina...

        int size = metin.boyut();
        long gl = 0;

        while(y<sfYuk && 
            position<size) 
        {
            // Set when line-end characters were skipped, so spaces right after a break keep one
            // column of indent.
            boolean spbfr=false;
            while (position < size && metin.satirSonunda(position)) {
                position++;
                // wait unit up to legal position
                spbfr=true;
            }

            if (position >= size)
                break;

            int k = metin.karakter(position);
            if ( Metin.harf(k) ){
                // have new word start?
                if (position >= newpos)
                {
                    int r = position + 1;
                    while (r < size && metin.harfMi(r))
                        r++;

                    // convert length to x
                    newpos = r;
                    int xLength = newpos - position;
                    // With CPL 20, a 5-letter word starting in column 17 gives free 22, so it is
                    // wrapped.
                    int free = x/kGen + xLength;

                    // word does not fit on this line: push it to the next one
                    if (free > CPL) {
                        // Only words that fit on a full line are moved; longer ones split wherever
                        // the line ends. k = 0 draws nothing, position-- makes the letter be read
                        // again, and x = sfGen - kGen + 1 forces a new line once x grows by kGen.
                        if ( xLength <= CPL ) {
                            k = 0;
                            position--;
                            x = sfGen - kGen + 1;
                        }
                    }
                }
            }
            else 
                if ( Metin.bosluk(k) ){
                    // Runs of spaces collapse: inside a line or after a skipped break only the
                    // last takes a column, before a line end the last is kept, and at a line start
                    // with no skipped break the run is dropped.
                    int r = position + 1;
                    while (r < size && metin.boslukMu(r))
                        r++;

                    if ( r < size && !metin.satirSonunda(r) 
                        && (spbfr || x != 0) )
                    {
                        position = r - 1;
                    } else if ( !metin.satirSonunda(r) ) {
                        position = r;
                        continue;
                    } else 
                        position = r -1;
                }

            long _gl=System.currentTimeMillis();
            //draw the glyph
            if ( k > 32 ){
                cizParcala(g,k,x,y);
            }
            gl+=(System.currentTimeMillis()-_gl);

            position++;
            x += kGen;
            
            if( position >= size )
                break;
            //1n kola sigmayorsa veya satir sonunapos satir sonundaysa yeni satir
            if( metin.satirSonunda(position) || (x+kGen)>sfGen){
                //yeni satir
                x=0; //0"a cek goruntu basa
                if (y == 0) //ilk ayria aralik bitmisse sonrakisatirayri
                    sonrakiSatir = position;
                y+=kYuk;
                //son satir olup olmadigini sekile bakip hesapla
                if (y+kYuk < sfYuk) { //tamsigar ise alta
                    // The start of each new line whose bottom lies above sfYuk. With sfYuk 160 and
                    // kYuk 16 the last recorded is the line at y 128, though the line at y 144 is
                    // drawn in full, so paging down repeats two lines.
                    sonrakiSayfa=position; 
                }
            }
        }//while
        Mesaj.LOG.put("glyphs",gl+"");
    }
    
    private void yukari() {
        satirAtla(-1);
        repaint();

    }

    /**
     * Does nothing when the last paint drew only one line or the mark is past the end.
     */
    private void asagi() {
        if (sonrakiSatir != durum.GecPozisyonAl()
                && sonrakiSatir < metin.boyut()) {
                durum.GecPozisyonAyr(sonrakiSatir);
                repaint();
        }
    }

    /**
     * Pages back one screen less one line, 9 lines for sfYuk 160 and kYuk 16. If an ayat jump
     * saved a position, the first press returns there and clears it.
     */
    public void sfYukari() {
        if(tmpPoz==-1) {
            satirAtla(-(sfYuk / kYuk)+1);
            repaint();
        } else {
            durum.GecPozisyonAyr(tmpPoz);
            repaint();
            tmpPoz=-1;
        }
    }

    public void sfAsagi() {
        if (sonrakiSayfa != durum.GecPozisyonAl()
                && sonrakiSayfa < metin.boyut()) {
            durum.GecPozisyonAyr(sonrakiSayfa);
            repaint();
        }
    }
    
    /**
     * Fields are appended on every call, so fkapa must empty both forms before the next call.
     */
    public void git(boolean a){
        if(a){
            git.append(SF);
            sergi.setCurrent(git);
        } else {
            gnd.append(SF);
            gnd.append(TEL);
            sergi.setCurrent(gnd);
        }
    }
    
    int tmpPoz=-1;
    public void commandAction( Command komut, Displayable ekran ){
        int a=0;
        String hata= "Attention";
        // An empty number field does nothing and leaves the form open.
        if ( ( komut == GIT || komut==GND ) && SF.getString().length()>0 ){
            a=Integer.parseInt(SF.getString());
            // Keeping a below 287 keeps a + 1 inside the 288-entry table.
            if (a>0&&a<ayt[0]&&a<287){
                if (komut == GIT){
                    // Saved so that the next page-back returns to the place before the jump.
                    tmpPoz=durum.GecPozisyonAl();
                    durum.GecPozisyonAyr(ayt[a]);
                    fkapa();
                }
                if (komut == GND){
                    if(TEL.getString().length()>0){
                        System.out.println("1");
                        tmpPoz=durum.GecPozisyonAl();
                        durum.GecPozisyonAyr(ayt[a]);
                        int bas=ayt[a];
                        int bit=ayt[a+1];
                        String text=metin.AyetOku(bas, bit);
                        // The message holds the canvas title and at most the first 99 characters
                        // of the ayat, plus a fixed suffix.
                        CepKuran.SMS(TEL.getString(),this.getTitle()+" - "+text.substring(0,(text.length()>=99 ? 99 : text.length() ))+"...Devam\u00fd http://www.mobilereader.example 'da",3);
                        fkapa();
                    } else {
                        // The alert text is the phone label without its last two characters; after
                        // the alert the form shows again.
                        Alert alert = new Alert(hata,TEL.getLabel().substring(0,TEL.getLabel().length()-2),null,AlertType.ERROR);
                        sergi.setCurrent(alert);
                    }
                }
            } else {
                Alert alert = new Alert(hata,"Ayat number must be 1 between "+(ayt[0]-1),null,AlertType.ERROR);
                sergi.setCurrent(alert);
            }
        }
        if (komut == KPT){
            fkapa();
        }
    }
    /**
     * Emptying both forms frees SF and TEL to be appended again.
     */
    void fkapa(){
        git.deleteAll();
        gnd.deleteAll();
        SF.setString("");
        TEL.setString("");
        sergi.setCurrent(this);
    }
    /**
     * Moves back by -offsetLines display lines; zero or positive values do nothing. It walks back
     * paragraph by paragraph, counting each as ceil(length / CPL) fixed chunks, not by the word
     * wrap metinGoster draws.
     */
    void satirAtla(final int offsetLines) {
        if (offsetLines >= 0)
            return; // no change

        // invert to positive
        int offsetLines_ = -offsetLines;
        int position = durum.GecPozisyonAl() - 1;

        while (offsetLines_ > 0) {
            while (position >= 0 && metin.satirSonunda(position))
                position--;

            if (position < 0) {
                position = 0;
                break; // reached the beginning
            }

            final int end = position;
            while (position >= 0 && !metin.satirSonunda(position))
                position--;

            // Because of zero index position point to
            // next character of new line
            position++;

            // calc count of lines in this paragraph
            int pCount = (end - position + 1) / CPL;
            // A 45-character paragraph with CPL 20 counts as 3 lines.
            if ((end - position + 1) % CPL > 0)
                pCount++;

            // does this paragraph cover the remaining offset?
            if (pCount == offsetLines_) {
                break;
            } else if (pCount > offsetLines_) { // calc correction
                // With 3 lines and 1 left to move and CPL 20, this lands 40 past the paragraph
                // start.
                position = position + (pCount - offsetLines_) * CPL;
                break;
            } else {
                offsetLines_ -= pCount;
                if (position == 0) {
                    break;
                }

                // Steps onto the line end before the paragraph so the next pass skips it.
                position--;
            }
        }

        durum.GecPozisyonAyr(position);
    }

    public void basaGit() {
        durum.GecPozisyonAyr(0);
        repaint();
    }

    public void sonaGit() {
        // The position is set to the last character, and paging up from there shows the final
        // page; a pending return from a verse jump is dropped so that it pages.
        durum.GecPozisyonAyr(metin.boyut()-1);
        tmpPoz=-1;
        sfYukari();
    }
    
    /**
     * In landscape the directions turn a quarter to follow the text: left moves a line down, right
     * a line up, up pages back, down pages forward. Keys 1, 3 and 7 jump to the start or end,
     * depending on orientation.
     */
    protected void keyPressed( int tus ){
        int ga = getGameAction(tus);
        boolean yatay = Yataymi();

        int type=0;
        if( ga==Canvas.LEFT || tus==Canvas.KEY_NUM4 ){
            type=yatay ? Canvas.DOWN : Canvas.LEFT;
        }
        else if( ga==Canvas.RIGHT || tus==Canvas.KEY_NUM6 ){
            type=yatay ? Canvas.UP : Canvas.RIGHT;
        }
        else if( ga==Canvas.UP || tus==Canvas.KEY_NUM2 ){
            type=yatay ? Canvas.LEFT : Canvas.UP;
        }
        else if( ga==Canvas.DOWN || tus==Canvas.KEY_NUM8 ){
            type=yatay ? Canvas.RIGHT : Canvas.DOWN;
        }
        else if (tus == Canvas.KEY_NUM1) {
            if (yatay)
                sonaGit();
            else
                basaGit();
        }
        else if (tus == Canvas.KEY_NUM7 && !yatay) { //atama karismasin diye direk else/if
            sonaGit();
        }
        else if (tus == Canvas.KEY_NUM3 && yatay) {
            basaGit();
        }
        else if (ga == Canvas.FIRE) {
            sergi.setCurrent(CepKuran.liste);
        }
        else if (tus==Canvas.KEY_STAR) {
            kaydiracSekil();
            repaint();
        }
        else if (tus==Canvas.KEY_POUND) {
            // yonlendir stores the new orientation in durum, so the layout rebuilt on each paint
            // keeps it.
            yonlendir(!yatay);
            repaint();
        }

        // Only direction keys set type; other keys fall through without moving.
        switch( type ){
            case Canvas.UP:
                yukari();
            break;
            case Canvas.DOWN:
                asagi();
            break;
            case Canvas.LEFT:
                sfYukari();
            break;
            case Canvas.RIGHT:
                sfAsagi();
            break;
        }
    }

    /**
     * When Mesaj logging is active it first copies the log text into logParca, creating it on
     * first use.
     */
    public void menu() {
        if ( Mesaj.aktifMi())
        { //log kaydi var
            if( logParca==null )
                logParca=new StringItem("log","");
            logParca.setText(Mesaj.msjAl());
        }
        sergi.setCurrent(this);
        repaint();
    }

}
