/*
 * Holds a boolean flag, a current index and an array of non-negative per-index positions, and
 * persists them as record 1 of the "kitap" record store through sakla and oku. The remaining
 * methods keep small counters and flags in other record stores, each opened and closed per call.
 * Errors are swallowed so callers get a default value.
 */
package ck;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class Durum {
	private boolean tYatay = false;
	private int MetYerInd = 0;
	private int[] pozisyonlar = null;
	
	/**
	 * Starts at index 0 with adet zeroed positions; adet 0 gives an empty array, which
	 * GecMetIndAyr grows on demand.
	 */
	public Durum(boolean bayrak,int adet) {
		tYatay = bayrak;
		pozisyonlar = new int[adet];
		for (int j = 0;j<pozisyonlar.length;j++) {
			pozisyonlar[j]=0;
		}
	}
	
	public boolean Yataymi() {return tYatay;}
	public void YatayYap(boolean bayrak) {tYatay = bayrak;}

	/**
	 * Reads fields in the exact order sakla writes them: boolean, index, count, then count ints;
	 * negative stored positions come back as 0.
	 */
	private Durum(DataInputStream giris) throws IOException {
		tYatay = giris.readBoolean();
		MetYerInd = giris.readInt();
		
		int adet = giris.readInt();
		pozisyonlar = new int[adet];
		for (int j = 0;j<adet;j++) {
			pozisyonAyr(j,giris.readInt());
		}
               }
	
	/**
	 * Out-of-range indices, negatives included, read as 0 and are ignored on write rather than
	 * throwing.
	 */
	public int pozisyonAl(int indeks) {
		return (indeks>=0 && indeks<pozisyonlar.length) ? pozisyonlar[indeks] : 0;
	}
	public void pozisyonAyr(int indeks,int j) {
		if (indeks>=0 && indeks<pozisyonlar.length) {
			if (j<0) {j=0;}
			pozisyonlar[indeks]=j;
		}
	}
	public void GecPozisyonAyr(int pozisyon) {pozisyonAyr(MetYerInd,pozisyon);}
	public int GecPozisyonAl() {return pozisyonAl(MetYerInd);}

	public int GecMetIndAl() {return MetYerInd;}
	/**
	 * Grows the array to index+1 when the new index lies past its end, keeping old positions and
	 * zeroing new ones; length 3 with index 5 gives length 6 with slots 3..5 at 0. A negative
	 * index is stored as is, so the current position then reads 0 and writes are dropped.
	 */
	public void GecMetIndAyr(int indeks) {
		MetYerInd = indeks;
		if (MetYerInd>=pozisyonlar.length) {
			int[] yeniDizi = new int[MetYerInd+1];
			System.arraycopy(pozisyonlar,0,yeniDizi,0,pozisyonlar.length);
			for (int j = 0;j<=MetYerInd;j++) {
				yeniDizi[j] = (j>=pozisyonlar.length) ? 0 : pozisyonlar[j];
			}
			pozisyonlar = yeniDizi;
		}
	}

	/**
	 * Returns null both when the store has no records and on any read failure, which is logged
	 * through Mesaj, so callers must handle null.
	 */
	public static Durum oku() {
        try {
			 RecordStore ks = RecordStore.openRecordStore("kitap", true);
			 if (ks.getNumRecords() <= 0)
                  {
                    ks.closeRecordStore();
                    return null;
                  }
			 byte[] baytlar = ks.getRecord(1);
			 ks.closeRecordStore();
			 DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(baytlar));
			 Durum drm = new Durum(datainputstream);
			 datainputstream.close();
			 return drm;
		 }
		 catch (Exception e) {
			 Mesaj.log("Ayarlar okunamadý:" + e);
		 }
		 return(null);
	}

        public void sakla() {
        try {
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 DataOutputStream dos = new DataOutputStream(baos);
			 dos.writeBoolean(tYatay);
			 dos.writeInt(MetYerInd);
			 dos.writeInt(pozisyonlar.length);
			 for (int i=0;i<pozisyonlar.length;i++) {
								dos.writeInt(pozisyonlar[i]);
					}
			 byte[] baytlar = baos.toByteArray();
			 dos.close();
       RecordStore ks = RecordStore.openRecordStore("kitap",true);
			 try
			 {
		   // getRecord throws InvalidRecordIDException while record 1 does not exist, so the first
		   // save falls through to addRecord.
		   ks.getRecord(1);
			 ks.setRecord(1, baytlar,0,baytlar.length);
			 }
			 catch (InvalidRecordIDException hata)
			 {
			 ks.addRecord(baytlar,0,baytlar.length);
			 }
			 ks.closeRecordStore();

		 }
		 catch (Exception e) {
			 Mesaj.log("Durum saklanamadý:" + e);
		 }
		  }

/**
 * Parses record 2 of "ekran" as decimal text; returns 0 on an empty store or any error, such as a
 * missing record 2 or non-numeric text.
 */
public int TuvalRenkAl() {
 int r=0;
 try {
		 RecordStore ks = RecordStore.openRecordStore("ekran",true);
  if (ks.getNumRecords() > 0) {
    byte[] byt =  ks.getRecord(2);
    r=Integer.parseInt(new String(byt));
        }
  ks.closeRecordStore();
 }
 catch (Exception e) { }
return r;
}

/**
 * The default of 5 applies until "tvs" holds a record.
 */
public static int tKalan() {
 int r=5;
 try {
		 RecordStore ks = RecordStore.openRecordStore("tvs",true);
  if (ks.getNumRecords() > 0) {
    byte[] byt =  ks.getRecord(1);
    r=Integer.parseInt(new String(byt));
        }
  ks.closeRecordStore();
 }
 catch (Exception e) { }
return r;
}

/**
 * Adds deger to the current count and stores the sum as decimal text in record 1; on an empty
 * store tEt(-1) writes 4. k.length() serves as the byte count, which matches for the digits and
 * sign of an int.
 */
public static void tEt(int deger) {
 try {
		 RecordStore ks = RecordStore.openRecordStore("tvs",true);
     String k = Integer.toString(deger+tKalan());
     if ( ks.getNumRecords() > 0)
         ks.setRecord( 1, k.getBytes(), 0, k.length() );
     else
         ks.addRecord(k.getBytes(), 0, k.length() );
     ks.closeRecordStore();
 }
 catch (Exception e) { }
}

/**
 * Any record at all in "kur" counts as set; kur writes one empty record, only when the store is
 * empty.
 */
public static boolean kuruldu() {
 boolean k=false;
 try {
		 RecordStore ks = RecordStore.openRecordStore("kur",true);
  if (ks.getNumRecords() > 0) {k=true;}
  ks.closeRecordStore();
 }
 catch (Exception e) { }
return k;
}

public static void kur() {
 try {
		 RecordStore ks = RecordStore.openRecordStore("kur",true);
 if (ks.getNumRecords() == 0) {
     ks.addRecord("".getBytes(), 0, "".length() );
 }
 ks.closeRecordStore();
 }
 catch (Exception e) { }
}

}
