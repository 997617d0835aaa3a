package ck;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Metin {
	
	int boyut = 0;			// Boyut Byte DE !
	int kaynakId = 0;		// kaynak Metin numarasý
	Vector parcalar = new Vector();	// Metin parcalarýný tutuyor
	String etiket = null;	// Balýk gibi Metin tanýtýcýsý, gösterim amaçlý
	int sonBlokBas = -1;
	int sonBlokSon = -1;
	byte[] sonBlok = null;
	
	public Metin(int kaynak) throws IOException {
		kaynakId = kaynak;
		sonBlok = null;
		sonBlokBas = -1;
		sonBlokSon = -1;
		System.gc();		// Yeni bir metine baþlanýnca çöpü temizle
		// The header line is 60 bytes, which matches ekDeger below. Verse offsets from the index
		// file are shifted by that amount. Sources 0 and 8 get no header and no shift.
		if (kaynakId != 8 && kaynakId != 0) parcalar.addElement("KWA JINA LA MWENYEZI MUNGU MWINGI WA REHEMA MWENYE KUREHEMU\n".getBytes()) ;
		
		InputStream akis = getClass().getResourceAsStream(dosyaAd(true, kaynakId));
		// The first buffer is sized from available(). Later buffers have the same size and are
		// allocated only after reads fill the current one; a read may return fewer bytes, so the
		// next read goes on at dolu.
		byte[] tampon = new byte[akis.available()];
		int i = 0;
		int dolu = 0;
		boyut = 0;
		while ((i = akis.read(tampon, dolu, tampon.length - dolu)) > 0) {
			boyut += i;
			dolu += i;
			if (dolu == tampon.length) {
				parcalar.addElement(tampon);
				dolu = 0;
				try {
					tampon = new byte[tampon.length];
				} catch (OutOfMemoryError hata) {
					break;
				}
			}
		}
		if (dolu > 0) parcalar.addElement(tampon);
		akis.close();
		// boyut counts only bytes actually read plus the header. Any unused tail of the last part
		// lies beyond boyut.
		System.gc();		// Metin yüklendiðinde çöpü temizle
		int ekDeger = 60;
		int sayac = 2;
		if (kaynakId == 8 || kaynakId == 0) ekDeger = 0;
		boyut += ekDeger;
		StringBuffer sb = new StringBuffer();
		akis = getClass().getResourceAsStream(dosyaAd(false, kaynakId));
		try {
			int c = 0;
			// The index file holds numbers separated by spaces. Each one becomes a verse start in
			// Tuval.ayt from slot 2 on, shifted by ekDeger.
			while ((c = akis.read()) != -1) {
				if (c == ' ') {
				    try {
					Tuval.ayt[sayac] = Integer.parseInt(sb.toString()) + ekDeger;
					sb.delete(0, sb.length());
					sayac ++;
				    }
				    catch (NumberFormatException e) {}
				    }
				else
					sb.append((char)c);
			}
			// Layout: ayt[0] is the slot holding the end marker, ayt[1] is the shift, and
			// ayt[sayac] is the total size, which closes the last verse.
			Tuval.ayt[0] = sayac;
			Tuval.ayt[1] = ekDeger;
			Tuval.ayt[sayac] = boyut;
			akis.close();
		} catch (IOException e) {}
	}
	
	/**
	 * Source k maps to file k+1. For example, 0 gives "/sw/1.txt" and its index "/sw/ayt/1.txt".
	 */
	private String dosyaAd(boolean ana, int kaynak) {
		return new StringBuffer().append(ana ? "/sw/" : "/sw/ayt/").append((kaynak + 1)).append(".txt").toString();
	}
        
        /**
         * Characters from bas inclusive to son exclusive, one byte per char, with surrounding
         * whitespace removed.
         */
        public String AyetOku(int bas,int son) {
       String sonuc = "";
        for (int i=bas;i<son;i++) {
        sonuc+=(char)karakter(i);
        }
             return sonuc.trim();
        }

       public String etiketAl() {
		return etiket;
	}

	public int boyut() {return boyut;}
	
	public int karakter(int konum) throws ArrayIndexOutOfBoundsException {
		if (konum < 0 || konum >= boyut) throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(kaynakId).append("[").append(konum).append("]").toString());
		// The last found part is cached, so sequential reads skip the linear search over parcalar.
		if (konum < sonBlokBas || konum >= sonBlokSon || sonBlok == null) {	// Yeni satýr parçasý alýnsýn mý ?
			sonBlok = null;
			sonBlokBas = 0;
			byte[] tampon = null;
			for (int j = 0; j < parcalar.size();) {
				if (konum >= sonBlokBas && konum < (sonBlokBas + (tampon = (byte[]) parcalar.elementAt(j)).length)) {
					sonBlok = tampon;
					sonBlokSon = sonBlokBas + sonBlok.length;
					if (sonBlokSon > boyut) sonBlokSon = boyut;		// Son parçada boþ alan varm,bunu son blok loðuna dahil etme
					break;
				} else sonBlokBas += tampon.length;
				j ++;
			}
			if (sonBlok == null) throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(kaynakId).append("[").append(konum).append("]").toString());
		}
		// Burada unsigned deðer elde etmeye çalýþýyoruz:
		byte bayt = sonBlok[konum - sonBlokBas];
		// Example: a byte of -1 becomes 255.
		return (bayt >= 0 ? bayt : (bayt + 256));		// 2 tümleyen aritmetiðine göre kesilmiþ deðerleri unsigned deðerlere çevir..
	}
	
	public static boolean satirSonu(int kod) {
		return (kod == 0x0a || kod == 0x0d);
	}
	
	public boolean satirSonunda(int konum) {
		int j = karakter(konum);
		return (j == 0x0a || j == 0x0d);
	}
	
	public boolean boslukMu(int konum) {
		int j = karakter(konum);
		return (j == 32 || j == 9);
	}
	
	public static boolean bosluk(int kod) {
		return (kod == 32 || kod == 9); 
	}
	                           
	public boolean harfMi(int konum) {
		return harf(karakter(konum));
	}
	
	/**
	 * Counts ASCII letters plus codes 168, 184 and 192..255 as letters.
	 */
	public static boolean harf(int kod) {
		return ((kod >= 192 && kod <= 223) || (kod >= 224 && kod <= 255) ||
			kod == 168 || kod == 184 ||
			(kod >= 65 && kod <= 90) || (kod >= 97 && kod <= 122));			
	}
}
