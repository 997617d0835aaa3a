/*
 * Stand-in for the phone's SMS service: MicroEmulator's Connector.open looks up this class for
 * sms:// addresses. A send prints the message's address and text on standard output instead of
 * sending it; an address with no phone number is refused, as a phone refuses it.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    /**
     * The type is ignored and a text message always comes back; WMA throws on an unknown type.
     */
    public Message newMessage(String type) {
        return new Metin();
    }

    public void send(Message message) {
        Metin metin = (Metin) message;
        String no = metin.adres.substring(metin.adres.indexOf("://") + 3);
        if (!no.matches("\\+?[0-9]+"))
            throw new IllegalArgumentException("No phone number in " + metin.adres);
        System.out.println("SMS " + metin.adres + " " + metin.metin);
    }

    public void close() {
    }

    static class Metin implements TextMessage {
        String adres = "";
        String metin = null;

        public void setAddress(String adres) {
            this.adres = adres;
        }

        public void setPayloadText(String metin) {
            this.metin = metin;
        }
    }
}
