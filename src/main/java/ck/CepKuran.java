/*
 * A MIDlet that lists the 114 sura names, opens the chosen one's text on a Tuval canvas, and
 * handles every menu command in one commandAction. startApp loads the saved reading state from
 * Durum.oku(), or makes a fresh one, and builds the canvas. It reopens the last-read sura, shows
 * the Ana splash, and a timer switches to the list two seconds later. Display choices go to the
 * "ekran" record store, one record per ChoiceGroup, and Tuval applies them through Renk().
 * destroyApp saves the reading state, and the Exit command calls it itself before notifyDestroyed.
 */
package ck;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

////////////////////////////////////////////////////////////////////////////
public class CepKuran extends MIDlet implements CommandListener {

    /**
     * Static so code outside the instance, such as the tests, can reach the display; it stays null
     * until startApp runs.
     */
    static Display              sergi    = null;
    static List                 liste    = null;
    static Form                 Tavsiye  = null;

    /**
     * Current sura and reading positions; built in startApp and written back by destroyApp.
     */
    Durum                       durum    = null;
    Tuval                       tuval    = null;

    Command                     GIT      = new Command("Go ayat",Command.SCREEN,1);
    Command                     GND      = new Command("Send ayat",Command.SCREEN,2);
    Command                     TVS      = new Command("Recommend",Command.SCREEN,3);
    Command                     AYR      = new Command("Settings",Command.SCREEN,4);
    Command                     CIK      = new Command("Exit",Command.EXIT,9);
    /**
     * The list, the recommend form and the settings form all carry this one command, and
     * commandAction hands it to tuval.menu() whichever screen sent it.
     */
    Command                     GERI     = new Command("Back",Command.BACK,1);
    Command                     YOLLA    = new Command("Send",Command.OK,1);
    Command                     SAKLA    = new Command("Save",Command.OK,1);
    /**
     * At most 14 characters, limited to phone-number input.
     */
    TextField                   TEL      = new TextField ("Write gsm number of the person :","", 14, TextField.PHONENUMBER);
    /**
     * Refilled from Durum.tKalan() each time Recommend is opened; a new phone shows 5.
     */
    StringItem                  kalan    = new StringItem("Recommendations left :","");
    Form                        Ayar     = new Form("Settings");
    // Record i+1 of "ekran" holds the chosen index of ayarlar[i], as Tuval reads it.
    ChoiceGroup[]               ayarlar  = {
        new ChoiceGroup("Full screen",Choice.EXCLUSIVE,new String[] {"No","Yes"},null),
        new ChoiceGroup("Background",Choice.EXCLUSIVE,new String[] {"White","Floral white","Light yellow",
            "Seashell","Beige","Lavender","Azure","Gainsboro"},null),
        new ChoiceGroup("Font",Choice.EXCLUSIVE,new String[] {"Normal","Large"},null)};

    /**
     * Index k is sura k+1: the list entries, Metin(k) and the Durum slots all use this same index.
     */
    static String[]             sureler  = {
        "Al-Faatiha","Al-Baqara","Aal-i-Imraan","An-Nisaa","Al-Maaida","Al-An'aam","Al-A'raaf","Al-Anfaal",
        "At-Tawba","Yunus","Hud","Yusuf","Ar-Ra'd","Ibrahim","Al-Hijr","An-Nahl","Al-Israa","Al-Kahf",
        "Maryam","Taa-Haa","Al-Anbiyaa","Al-Hajj","Al-Muminoon","An-Noor","Al-Furqaan","Ash-Shu'araa",
        "An-Naml","Al-Qasas","Al-Ankaboot","Ar-Room","Luqman","As-Sajda","Al-Ahzaab","Saba","Faatir",
        "Yaseen","As-Saaffaat","Saad","Az-Zumar","Ghafir","Fussilat","Ash-Shura","Az-Zukhruf",
        "Ad-Dukhaan","Al-Jaathiya","Al-Ahqaf","Muhammad","Al-Fath","Al-Hujuraat","Qaaf","Adh-Dhaariyat",
        "At-Tur","An-Najm","Al-Qamar","Ar-Rahmaan","Al-Waaqia","Al-Hadid","Al-Mujaadila","Al-Hashr",
        "Al-Mumtahana","As-Saff","Al-Jumu'a","Al-Munaafiqoon","At-Taghaabun","At-Talaaq","At-Tahrim",
        "Al-Mulk","Al-Qalam","Al-Haaqqa","Al-Ma'aarij","Nooh","Al-Jinn","Al-Muzzammil","Al-Muddaththir",
        "Al-Qiyaama","Al-Insaan","Al-Mursalaat","An-Naba","An-Naazi'aat","Abasa","At-Takwir",
        "Al-Infitaar","Al-Mutaffifin","Al-Inshiqaaq","Al-Burooj","At-Taariq","Al-A'laa","Al-Ghaashiya",
        "Al-Fajr","Al-Balad","Ash-Shams","Al-Lail","Ad-Dhuhaa","Ash-Sharh","At-Tin","Al-Alaq","Al-Qadr",
        "Al-Bayyina","Az-Zalzala","Al-Aadiyaat","Al-Qaari'a","At-Takaathur","Al-Asr","Al-Humaza",
        "Al-Fil","Quraish","Al-Maa'un","Al-Kawthar","Al-Kaafiroon","An-Nasr","Al-Masad","Al-Ikhlaas",
        "Al-Falaq","An-Naas"};

////////////////////////////////////////////////////////////////////////////

    public CepKuran() {
        // IMPLICIT, so picking an entry fires List.SELECT_COMMAND at once, and commandAction opens
        // that sura.
        liste = new List("Swahili Qur'an",List.IMPLICIT);
        for (int i = 0; i < sureler.length; i++)
            liste.append((i + 1) + ". " + sureler[i],null);
        liste.addCommand(GERI);
        liste.addCommand(CIK);
        liste.setCommandListener(this);

        Tavsiye = new Form("Recommend");
        Tavsiye.append(TEL);
        Tavsiye.append(kalan);
        Tavsiye.addCommand(YOLLA);
        Tavsiye.addCommand(GERI);
        Tavsiye.setCommandListener(this);

        // The groups are appended in array order, which is also the order of their records in
        // "ekran".
        for (int i = 0; i < ayarlar.length; i++)
            Ayar.append(ayarlar[i]);
        Ayar.addCommand(SAKLA);
        Ayar.addCommand(GERI);
        Ayar.setCommandListener(this);
    }

    public void startApp() {
        sergi = Display.getDisplay(this);
        // A null result means nothing was saved yet; the fresh state has the flag that Yataymi()
        // reports off and is sized by the sura count.
        durum = Durum.oku();
        if (durum == null)
            durum = new Durum(false,sureler.length);

        tuval = new Tuval(sergi,durum);
        tuval.addCommand(GIT);
        tuval.addCommand(GND);
        tuval.addCommand(TVS);
        tuval.addCommand(AYR);
        tuval.addCommand(CIK);
        tuval.setCommandListener(this);
        // Highlights the last-read sura in the list before the canvas is loaded with it.
        liste.setSelectedIndex(durum.GecMetIndAl(),true);
        sureAc(durum.GecMetIndAl());

        // The splash shows first; the timer thread replaces it with the list after 2000 ms.
        sergi.setCurrent(new Ana());
        new Timer().schedule(new TimerTask() {
            public void run() {
                sergi.setCurrent(liste);
            }
        },2000);

        // The install notice goes once: Sms marks the install done when the send goes through.
        if (!Durum.kuruldu())
            SMS(getAppProperty("Kurulum-No"),getAppProperty("MIDlet-Name")+" "+getAppProperty("MIDlet-Version"),0);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean kosulsuz) {
        durum.sakla();
    }

    /**
     * Records k as the current sura, loads its text, and titles the canvas with the list entry, so
     * k = 1 gives "2. Al-Baqara". If the text cannot be read, the canvas gets null instead of a
     * Metin.
     */
    void sureAc(int k) {
        durum.GecMetIndAyr(k);
        try {
            tuval.metinAyr(new Metin(k));
        } catch (IOException e) {
            tuval.metinAyr(null);
        }
        tuval.setTitle(liste.getString(k));
    }

    /**
     * Each command is a distinct object, so at most one of these branches runs per call.
     */
    public void commandAction(Command komut, Displayable ekran) {
        if (komut == List.SELECT_COMMAND) {
            sureAc(liste.getSelectedIndex());
            sergi.setCurrent(tuval);
        }
        // Both open an aya-number form on the canvas: true for the go-to form, false for the send
        // form.
        if (komut == GIT)
            tuval.git(true);
        if (komut == GND)
            tuval.git(false);
        if (komut == TVS) {
            kalan.setText(""+Durum.tKalan());
            sergi.setCurrent(Tavsiye);
        }
        // Returns to the canvas before sending. In the tests a sent recommendation lowers
        // Durum.tKalan() by one, and a refused number leaves the count and returns to this form.
        if (komut == YOLLA) {
            sergi.setCurrent(tuval);
            SMS(TEL.getString(),"The Holy Qur'an in Swahili on your phone: http://www.mobilereader.example",1);
        }
        if (komut == AYR) {
            try {
                // Opening Settings reloads the saved choices, so edits left with Back are
                // discarded. An empty store leaves the groups as they are, and any failure is
                // swallowed, so the form is still shown.
                RecordStore rs = RecordStore.openRecordStore("ekran",true);
                for (int i = 0; i < rs.getNumRecords(); i++)
                    ayarlar[i].setSelectedIndex(Integer.parseInt(new String(rs.getRecord(i + 1))),true);
                rs.closeRecordStore();
            } catch (Exception e) {}
            sergi.setCurrent(Ayar);
        }
        if (komut == SAKLA) {
            try {
                RecordStore rs = RecordStore.openRecordStore("ekran",true);
                for (int i = 0; i < ayarlar.length; i++) {
                    // Index 2 is stored as the bytes of "2".
                    byte[] buf = Integer.toString(ayarlar[i].getSelectedIndex()).getBytes();
                    // Existing records are overwritten; missing ones are added in order, so each
                    // new record gets the next id and keeps the i+1 mapping.
                    if (rs.getNumRecords() > i)
                        rs.setRecord(i + 1,buf,0,buf.length);
                    else
                        rs.addRecord(buf,0,buf.length);
                }
                rs.closeRecordStore();
            } catch (Exception e) {}
            // Runs after the records are written and the store is closed, so the canvas picks up
            // the new background and font.
            tuval.Renk();
            sergi.setCurrent(tuval);
        }
        if (komut == GERI)
            tuval.menu();
        if (komut == CIK) {
            // notifyDestroyed does not make the platform call destroyApp, so the reading state is
            // saved here first.
            destroyApp(true);
            notifyDestroyed();
        }
    }

    /**
     * Loads "/n.png" from the suite's resources, so n = 3 reads "/3.png"; a missing image gives
     * null.
     */
    static Image rsmOku(long n) {
        try {
            return Image.createImage("/"+n+".png");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * tur marks the kind of message: 0 for the install notice, 1 for a recommendation.
     */
    static void SMS(String no, String msg, int tur) {
        new Sms().Gonder(no,msg,tur);
    }
}
