/*
 * Stand-in for the phone's Wireless Messaging API (no registry serves it): the members that the
 * MIDlet calls. It sits on the emulator's class path, not in the MIDlet suite.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
