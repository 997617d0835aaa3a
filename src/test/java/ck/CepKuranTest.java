/*
 * JUnit tests that start the MIDlet in MicroEmulator's headless phone and drive it the way a user
 * would: through its static screens, key presses and commands. They check Durum state, canvas
 * fields, and the lines the stub SMS connection prints. Standard output is captured in cikti.
 * Record stores live as files under target, and baslat wipes them to simulate a new phone. bekle
 * polls until a screen or condition shows up, olay runs work on the phone's event thread, and ciz
 * paints the canvas and counts dark pixels. Because the MIDlet keeps static state, every test
 * starts with baslat.
 */
package ck;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's Headless phone, in this class loader, and drives it as a user. */
public class CepKuranTest {

    static final Path KAYIT = Paths.get("target", ".microemulator");
    /**
     * The stub SMS connection prints every send here; baslat clears it, so each check sees only
     * the current run.
     */
    static ByteArrayOutputStream cikti = new ByteArrayOutputStream();

    static {
        // The phone's record stores are files under target/.microemulator, kept across a restart.
        System.setProperty("user.home", "target");
        // Autoflush pushes each println into the buffer at once, so polling sees it without delay.
        System.setOut(new PrintStream(cikti, true));
    }

    /** Starts the MIDlet and waits for the splash, then the list; a new phone has nothing saved. */
    static CepKuran baslat(boolean yeniTelefon) throws Exception {
        if (yeniTelefon && Files.exists(KAYIT))
            try (Stream<Path> dosyalar = Files.walk(KAYIT)) {
                // Reverse order lists each path before its parent, so files and subfolders are
                // deleted before the folders that hold them.
                dosyalar.sorted(Comparator.reverseOrder()).forEach(d -> d.toFile().delete());
            }
        cikti.reset();
        // The system class loader lets the test share CepKuran's statics. The file store keeps
        // records on disk for a restart, and the manifest supplies the properties that the install
        // notice reads through getAppProperty.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file",
            "--propertiesjad", "src/main/CepKuran.mf", "ck.CepKuran"});
        CepKuran m = (CepKuran) MIDletBridge.getCurrentMIDlet();
        // bekle waits up to about 5 s, which covers the 2000 ms splash timer.
        bekle(() -> CepKuran.sergi.getCurrent() instanceof Ana);
        bekle(() -> CepKuran.sergi.getCurrent() == CepKuran.liste);
        return m;
    }

    static void bekle(BooleanSupplier kosul) throws Exception {
        // At most 100 polls 50 ms apart. The final assert checks once more, so a condition that
        // turns true on the last poll still passes, and a failure names the screen shown.
        for (int i = 0; i < 100 && !kosul.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue("now showing " + CepKuran.sergi.getCurrent(), kosul.getAsBoolean());
    }

    /** Runs a key press or a paint on the phone's event thread, after the paints that it has queued. */
    static void olay(Runnable is) throws Exception {
        CountDownLatch bitti = new CountDownLatch(1);
        CepKuran.sergi.callSerially(() -> {
            is.run();
            bitti.countDown();
        });
        // Fails if the event thread has not run the work within 5 seconds.
        assertTrue(bitti.await(5, TimeUnit.SECONDS));
    }

    static void tus(Tuval tuval, int tus) throws Exception {
        olay(() -> tuval.keyPressed(tus));
    }

    /** Paints the Tuval into an image and returns how many pixels the glyphs darkened. */
    static int ciz(Tuval tuval) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable.
        int[] koyu = {0};
        olay(() -> {
            int w = tuval.getWidth(), h = tuval.getHeight();
            // A new mutable image starts white, so text drawn on it reads as dark pixels.
            Image resim = Image.createImage(w, h);
            // The tests also call ciz before reading kGen or kYuk, or before paging with 6, so
            // that a paint has run first.
            tuval.paint(resim.getGraphics());
            int[] px = new int[w * h];
            resim.getRGB(px, 0, w, 0, 0, w, h);
            for (int i = 0; i < px.length; i++)
                if ((px[i] & 0xff) < 0x80) koyu[0]++;
        });
        return koyu[0];
    }

    static CepKuran sureAc(CepKuran m, int k) throws Exception {
        CepKuran.liste.setSelectedIndex(k, true);
        // Sends the command the list fires on a pick, then waits until the canvas is shown.
        m.commandAction(List.SELECT_COMMAND, CepKuran.liste);
        bekle(() -> CepKuran.sergi.getCurrent() == m.tuval);
        return m;
    }

    @Test
    public void baslangicAnaSonraListe() throws Exception {
        baslat(true);
        // 114 entries, numbered from 1.
        assertEquals(114, CepKuran.liste.size());
        assertEquals("1. Al-Faatiha", CepKuran.liste.getString(0));
        assertEquals("114. An-Naas", CepKuran.liste.getString(113));
    }

    @Test
    public void okumaTuslarVeDondurme() throws Exception {
        CepKuran m = sureAc(baslat(true), 1);
        Tuval t = m.tuval;
        assertEquals("2. Al-Baqara", t.getTitle());
        assertEquals(1, m.durum.GecMetIndAl());
        // More than 100 dark pixels shows that text was actually drawn.
        assertTrue(ciz(t) > 100);

        // 8 moves forward and 2 moves back to the start; 6 moves past sonrakiSatir and 4 returns
        // to 0.
        tus(t, Canvas.KEY_NUM8);
        assertTrue(m.durum.GecPozisyonAl() > 0);
        tus(t, Canvas.KEY_NUM2);
        assertEquals(0, m.durum.GecPozisyonAl());
        // Paints again so that sonrakiSatir matches the page before 6 is pressed.
        ciz(t);
        tus(t, Canvas.KEY_NUM6);
        assertTrue(m.durum.GecPozisyonAl() > t.sonrakiSatir);
        tus(t, Canvas.KEY_NUM4);
        assertEquals(0, m.durum.GecPozisyonAl());

        // Pound turns on the flag that Yataymi() reports, and the repaint still draws text.
        tus(t, Canvas.KEY_POUND);
        assertTrue(m.durum.Yataymi());
        assertTrue(ciz(t) > 100);

        tus(t, t.getKeyCode(Canvas.FIRE));
        bekle(() -> CepKuran.sergi.getCurrent() == CepKuran.liste);
    }

    @Test
    public void ayetGit() throws Exception {
        CepKuran m = sureAc(baslat(true), 1);
        Tuval t = m.tuval;
        m.commandAction(m.GIT, t);
        bekle(() -> CepKuran.sergi.getCurrent() == t.git);

        // An empty number keeps the form up and leaves the position at 0.
        t.commandAction(t.GIT, t.git);
        assertSame(t.git, CepKuran.sergi.getCurrent());
        assertEquals(0, m.durum.GecPozisyonAl());

        t.SF.setString("4");
        // 4 is refused with an Alert and the position stays at 0.
        t.commandAction(t.GIT, t.git);
        bekle(() -> CepKuran.sergi.getCurrent() instanceof Alert);
        assertEquals(0, m.durum.GecPozisyonAl());

        t.SF.setString("3");
        t.commandAction(t.GIT, t.git);
        bekle(() -> CepKuran.sergi.getCurrent() == t);
        // After the jump to 3, the text from the new position to the end is exactly aya 3's line.
        assertEquals("2. Al-Baqara, aya 3.", m.tuval.metin.AyetOku(m.durum.GecPozisyonAl(), m.tuval.metin.boyut()));

        // 7 after a jump shows the final page, as it does with no jump before it.
        t.SF.setString("2");
        t.commandAction(t.GIT, t.git);
        tus(t, Canvas.KEY_NUM7);
        int son = m.durum.GecPozisyonAl();
        tus(t, Canvas.KEY_NUM7);
        assertEquals(m.durum.GecPozisyonAl(), son);
    }

    @Test
    public void cikisDurumuSaklarYeniBaslangicGeriYukler() throws Exception {
        CepKuran m = sureAc(baslat(true), 2);
        ciz(m.tuval);
        tus(m.tuval, Canvas.KEY_NUM8);
        tus(m.tuval, Canvas.KEY_POUND);
        int yer = m.durum.GecPozisyonAl();
        assertTrue(yer > 0);
        m.commandAction(m.CIK, m.tuval);

        CepKuran m2 = baslat(false);
        assertEquals(2, CepKuran.liste.getSelectedIndex());
        assertEquals("3. Aal-i-Imraan", m2.tuval.getTitle());
        assertEquals(yer, m2.durum.GecPozisyonAl());
        assertTrue(m2.durum.Yataymi());
    }

    @Test
    public void metinDizinVeBaslikKaydirma() throws Exception {
        // Metin's constructor fills the static Tuval.ayt, where ayt[0] indexes the last offset and
        // the later slots are character offsets. Al-Faatiha's offsets start at 0. Al-Baqara's
        // start at 60, after a 60-character heading, and its last one equals boyut().
        Metin fatiha = new Metin(0);
        assertEquals(4, Tuval.ayt[0]);
        assertEquals(0, Tuval.ayt[1]);
        assertEquals("1. Al-Faatiha, aya 2.", fatiha.AyetOku(Tuval.ayt[2], Tuval.ayt[3]));

        Metin bakara = new Metin(1);
        assertEquals(60, Tuval.ayt[1]);
        assertEquals("KWA JINA LA MWENYEZI MUNGU MWINGI WA REHEMA MWENYE KUREHEMU", bakara.AyetOku(0, 60));
        assertEquals("2. Al-Baqara, aya 1.", bakara.AyetOku(Tuval.ayt[1], Tuval.ayt[2]));
        assertEquals(bakara.boyut(), Tuval.ayt[Tuval.ayt[0]]);
        try {
            // A character index past the end is not clamped.
            bakara.karakter(bakara.boyut());
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // A phone's resource stream may give fewer bytes a read than asked: here at most 5.
        ClassLoader kisaOkuyan = new ClassLoader(getClass().getClassLoader()) {
            // Metin and Tuval are defined from target/classes by this loader, so Metin's resource
            // reads go through the shortened stream below; every other class comes from the
            // parent.
            protected Class<?> loadClass(String ad, boolean coz) throws ClassNotFoundException {
                if (!ad.equals("ck.Metin") && !ad.equals("ck.Tuval"))
                    return super.loadClass(ad, coz);
                try {
                    // substring(3) drops "ck.", so "ck.Metin" reads Metin.class.
                    byte[] b = Files.readAllBytes(Paths.get("target", "classes", "ck", ad.substring(3) + ".class"));
                    return defineClass(ad, b, 0, b.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(ad, e);
                }
            }

            public InputStream getResourceAsStream(String ad) {
                return new FilterInputStream(getParent().getResourceAsStream(ad)) {
                    public int read(byte[] b, int bas, int uzunluk) throws IOException {
                        return super.read(b, bas, Math.min(uzunluk, 5));
                    }
                };
            }
        };
        // This Metin is a different class from the test's own, so it is reached by reflection.
        Object kisa = kisaOkuyan.loadClass("ck.Metin").getConstructor(int.class).newInstance(1);
        // The same full text comes back despite the 5-byte reads.
        assertEquals(bakara.AyetOku(0, bakara.boyut()),
            kisa.getClass().getMethod("AyetOku", int.class, int.class).invoke(kisa, 0, bakara.boyut()));
    }

    @Test
    public void durumKaydiGeriOkunur() throws Exception {
        baslat(true);
        Durum d = new Durum(true, 2);
        d.GecMetIndAyr(5);
        d.GecPozisyonAyr(40);
        // Saved twice; the second write replaces the first values rather than adding a record, as
        // the count of one record in "kitap" shows.
        d.sakla();
        d.pozisyonAyr(0, 7);
        d.sakla();
        Durum r = Durum.oku();
        assertTrue(r.Yataymi());
        assertEquals(5, r.GecMetIndAl());
        assertEquals(40, r.GecPozisyonAl());
        assertEquals(7, r.pozisyonAl(0));
        assertEquals(1, RecordStore.openRecordStore("kitap", false).getNumRecords());
    }

    @Test
    public void ayetGonder() throws Exception {
        CepKuran m = sureAc(baslat(true), 1);
        Tuval t = m.tuval;
        m.commandAction(m.GND, t);
        bekle(() -> CepKuran.sergi.getCurrent() == t.gnd);
        t.SF.setString("2");
        // With no phone number, the form answers with an Alert.
        t.commandAction(t.GND, t.gnd);
        bekle(() -> CepKuran.sergi.getCurrent() instanceof Alert);

        t.TEL.setString("5551234");
        t.commandAction(t.GND, t.gnd);
        bekle(() -> cikti.toString().contains("SMS sms://5551234 2. Al-Baqara - 2. Al-Baqara, aya 2....Devam"));
        // Exactly one send was printed, so the attempt without a number sent nothing.
        assertEquals(1, cikti.toString().split("SMS sms://5551234").length - 1);
    }

    @Test
    public void tavsiyeSayaciVeBasarisizGonderim() throws Exception {
        CepKuran m = sureAc(baslat(true), 0);
        m.commandAction(m.TVS, m.tuval);
        bekle(() -> CepKuran.sergi.getCurrent() == CepKuran.Tavsiye);
        // A new phone starts with 5 recommendations left.
        assertEquals("5", m.kalan.getText());

        m.TEL.setString("5551234");
        m.commandAction(m.YOLLA, CepKuran.Tavsiye);
        // A sent recommendation is printed with the link, and the count drops to 4.
        bekle(() -> cikti.toString().contains("SMS sms://5551234 ") && Durum.tKalan() == 4);
        assertTrue(cikti.toString().contains("http://www.mobilereader.example"));
        assertSame(m.tuval, CepKuran.sergi.getCurrent());

        m.TEL.setString("");
        // The stub refuses the empty number; the form comes back and the count stays at 4.
        m.commandAction(m.YOLLA, CepKuran.Tavsiye);
        bekle(() -> CepKuran.sergi.getCurrent() == CepKuran.Tavsiye);
        assertEquals(4, Durum.tKalan());
    }

    @Test
    public void kurulumBildirimiBirKez() throws Exception {
        baslat(true);
        // The first start sends the install notice built from the manifest properties and records
        // that it was sent.
        bekle(() -> cikti.toString().contains("SMS sms://5550100 CepKuran 1.0") && Durum.kuruldu());
        baslat(false);
        // Gives a late send from the second start time to appear; cikti was reset, so only that
        // run is checked.
        Thread.sleep(300);
        assertFalse(cikti.toString().contains("SMS"));
    }

    @Test
    public void ekranAyarlari() throws Exception {
        CepKuran m = sureAc(baslat(true), 1);
        Tuval t = m.tuval;
        int yukseklik = t.getHeight();
        m.commandAction(m.AYR, t);
        bekle(() -> CepKuran.sergi.getCurrent() == m.Ayar);
        // Full screen, Light yellow and Large: saving gives background 0xffffcc, a wider and
        // taller font, and a taller canvas.
        m.ayarlar[0].setSelectedIndex(1, true);
        m.ayarlar[1].setSelectedIndex(2, true);
        m.ayarlar[2].setSelectedIndex(1, true);
        m.commandAction(m.SAKLA, m.Ayar);
        bekle(() -> CepKuran.sergi.getCurrent() == t);
        assertEquals(0xffffcc, t.arkaRenk);
        ciz(t);
        assertEquals(8, t.kGen);
        assertEquals(14, t.kYuk);
        assertTrue(t.getHeight() > yukseklik);

        m.commandAction(m.AYR, t);
        m.ayarlar[1].setSelectedIndex(5, true);
        // Back discards the Lavender pick, and reopening Settings shows the saved Light yellow
        // again.
        m.commandAction(m.GERI, m.Ayar);
        m.commandAction(m.AYR, t);
        assertEquals(2, m.ayarlar[1].getSelectedIndex());
        m.ayarlar[1].setSelectedIndex(7, true);
        m.ayarlar[2].setSelectedIndex(0, true);
        // Gainsboro with the normal font gives 0xdcdcdc and a width of 6. The store keeps three
        // records, with the background choice "7" in record 2.
        m.commandAction(m.SAKLA, m.Ayar);
        assertEquals(0xdcdcdc, t.arkaRenk);
        ciz(t);
        assertEquals(6, t.kGen);
        RecordStore ekran = RecordStore.openRecordStore("ekran", false);
        assertEquals(3, ekran.getNumRecords());
        assertEquals("7", new String(ekran.getRecord(2)));
    }
}
