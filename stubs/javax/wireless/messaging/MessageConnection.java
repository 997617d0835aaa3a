/*
 * Stand-in for the phone's Wireless Messaging API (no registry serves it): the members that the
 * MIDlet calls. It sits on the emulator's class path, not in the MIDlet suite.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
