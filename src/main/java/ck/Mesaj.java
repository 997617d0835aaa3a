/*
 * Collects log lines in a static buffer once ilk(true) enables it; otherwise log drops text and
 * msjAl returns an empty string.
 */
package ck;

import java.util.Hashtable;

public class Mesaj {
        private static StringBuffer sb = null;
        static boolean aktif = false;
	public static Hashtable LOG = new Hashtable();
	

	/**
	 * Enabling again starts a fresh buffer, discarding earlier text.
	 */
	public static void ilk(boolean bayrak) {
		aktif = bayrak;
		if (aktif) {
			sb = new StringBuffer();
		} else {
			sb = null;
		}
	}
	
	public static boolean aktifMi() {return aktif;}
	
	public static void  log(String metin) {
		if (aktif) {
			sb.append(metin).append('\n');
		}
	}
	
	public static String msjAl() {
		return aktif ? sb.toString() : "";
	}
}
