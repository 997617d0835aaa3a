/*
 * Draws a splash screen: a vertical gradient of 60 colour bands, a centred image, two title lines
 * at the top and a two-line footer on a filled bar. paint gets each band's colour from getYR,
 * getYG and getYB. These fade from white to a hue that posX picks from the getX* colour wheel,
 * then on toward dark.
 */
package ck;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ana extends Canvas {

	int R,G,B;
    /**
     * Index into the getX* colour wheel; 42 falls in the 33..48 segment, giving (0, 255, 144) as
     * the gradient's middle colour.
     */
    int posX=42;
	/**
	 * Loaded once, when the canvas is constructed, and drawn centred on every paint.
	 */
	Image resim = CepKuran.rsmOku(3273L);
	
    public void paint(Graphics g) {
     g.setColor(255,255,255);
     g.fillRect(0,0,getWidth(),getHeight());
     int pt=0;
     int t=getHeight()/60;
     for(int i=1;i<=60;i++) {
    	 while (pt<=pt+t) {
    		 R=getYR(i);
    		 G=getYG(i);
    		 B=getYB(i);
    		 g.setColor(R,G,B);
    		 g.drawLine(0,pt,getWidth(),pt);
    		 pt++;
    		 // Band height comes from this break: each band ends when pt reaches the next multiple
    		 // of 5, so band i covers rows 5*(i-1) to 5*i-1 and the 60 bands span 300 rows.
    		 if (pt%5==0) {break;}
    	 }
     }
     g.drawImage(resim,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
     g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
     g.setColor(0,180,132);
     g.drawString("The Holy Qur'an",getWidth()/2,g.getFont().getHeight(),Graphics.BASELINE|Graphics.HCENTER);
     g.drawString("Swahili",getWidth()/2,g.getFont().getHeight()*2,Graphics.BASELINE|Graphics.HCENTER);
     g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
     g.setColor(0,115,159);
     // Footer bar is one font height tall at the bottom; the white line is drawn inside it and the
     // green line just above it.
     g.fillRect(0,getHeight()-g.getFont().getHeight(),getWidth(),g.getFont().getHeight());
     g.setColor(0,180,132);
     g.drawString("\u00AE ExampleSoft 2005",getWidth()/2,getHeight()-(g.getFont().getHeight()+2),Graphics.BASELINE|Graphics.HCENTER);
     g.setColor(255,255,255);
     g.drawString("\u00A9 Sample Company Ltd.",getWidth()/2,getHeight()-2,Graphics.BASELINE|Graphics.HCENTER);

    }

    /**
     * Bands 1..44 step down from 255 toward the wheel red by (255-target)/44 each, and bands
     * 45..60 step down from the target by target/45 each. Integer division drops remainders; for
     * blue at posX 42 the step is 2, giving 169 at band 44, 144 at 45 and 99 at 60.
     */
    public int getYR(int sira){
    	int adim;
    	int sonuc;
    	if (sira<=44) {
    		adim=(255-getXR(posX))/44;
    		sonuc=255-(adim*(sira-1));
    	}
    	else {
    		adim=getXR(posX)/45;
    		sonuc=getXR(posX)-(adim*(sira-45));
    	}
    	return sonuc;
    }

    /**
     * Same two-stage fade as getYR, applied to the wheel's green.
     */
    public int getYG(int sira){
    	int adim;
    	int sonuc;
    	if (sira<=44) {
    		adim=(255-getXG(posX))/44;
    		sonuc=255-(adim*(sira-1));
    	}
    	else {
    		adim=getXG(posX)/45;
    		sonuc=getXG(posX)-(adim*(sira-45));
    	}
    	return sonuc;
    }

    public int getYB(int sira){
    	int adim;
    	int sonuc;
    	if (sira<=44) {
    		adim=(255-getXB(posX))/44;
    		sonuc=255-(adim*(sira-1));
    	}
    	else {
    		adim=getXB(posX)/45;
    		sonuc=getXB(posX)-(adim*(sira-45));
    	}
    	return sonuc;
    }

    /**
     * sira 1..96 splits into six 16-step segments, each a constant 0 or 255 or a ramp of kalan*16
     * (0..240). With getXR and getXG this walks red, yellow, green, cyan, blue, magenta and back
     * to red; 97 and above give blue 0.
     */
    public int getXB(int sira){
    	int deger=0;
    	int kalan=(sira-1)%16;
    	if(sira<=16) {deger=0;}
    	if(sira>16 && sira<=32) {deger=0;}
    	if(sira>32 && sira<=48) {deger=kalan*16;}
    	if(sira>48 && sira<=64) {deger=255;}
    	if(sira>64 && sira<=80) {deger=255;}
    	if(sira>80 && sira<=96) {deger=255-(kalan*16);}
    	if(sira==97) {deger=0;}
    	return deger;
    }

    public int getXG(int sira){
    	int deger=0;
    	int kalan=(sira-1)%16;
    	if(sira<=16) {deger=kalan*16;}
    	if(sira>16 && sira<=32) {deger=255;}
    	if(sira>32 && sira<=48) {deger=255;}
    	if(sira>48 && sira<=64) {deger=255-(kalan*16);}
    	if(sira>64 && sira<=80) {deger=0;}
    	if(sira>80 && sira<=96) {deger=0;}
    	if(sira==97) {deger=0;}
    	return deger;
    }

    public int getXR(int sira){
    	int deger=0;
    	int kalan=(sira-1)%16;
    	if(sira<=16) {deger=255;}
    	if(sira>16 && sira<=32) {deger=255-(kalan*16);}
    	if(sira>32 && sira<=48) {deger=0;}
    	if(sira>48 && sira<=64) {deger=0;}
    	if(sira>64 && sira<=80) {deger=kalan*16;}
    	if(sira>80 && sira<=96) {deger=255;}
    	if(sira==97) {deger=255;}
    	return deger;
    }
}
