package ck;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

 public class Sms extends Thread {
 String no = null;
 String msg = null;
 int tur;

/**
 * Runs on its own thread so the send does not block the caller. Call it only once per object,
 * since a Thread can be started only once.
 */
void Gonder(String no,String msg,int tur) {
 this.no=no;
 this.msg=msg;
 this.tur=tur;
 start();
}

 /*
     * SMS Gönderme Sýnýfý
     */
    public void run() {
     MessageConnection smsconn = null;

     try {
          // Create a connection
          smsconn =
             (MessageConnection) Connector.open("sms://"+no);
              TextMessage txtmessage =
              (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
             txtmessage.setAddress("sms://"+no);
             txtmessage.setPayloadText(msg);
             smsconn.send(txtmessage);

         // tur=1 uses up one unit of the stored counter, but never below zero. tur=0 marks the install
         // done. Neither happens if the send threw.
         if (tur==1 && Durum.tKalan()>0) {Durum.tEt(-1);}
         if (tur==0) {Durum.kur();}

    }
        catch (Throwable t) {
         // On any failure with tur=1, the user is sent to the Tavsiye screen.
         if (tur==1) {CepKuran.sergi.setCurrent(CepKuran.Tavsiye);}
         }

     // The connection is closed whether or not the send succeeded.
     if (smsconn != null) {
   try {
     smsconn.close();
   }
   catch (IOException ioe) {
         if (tur==1) {CepKuran.sergi.setCurrent(CepKuran.Tavsiye);}
   }
     }
    }
}
